// Stand-in for the eBay SDK class of this name: sales tax terms; the stand-in's market keeps none.
package com.ebay.soap.eBLBaseComponents;

public class SalesTaxType {
}
