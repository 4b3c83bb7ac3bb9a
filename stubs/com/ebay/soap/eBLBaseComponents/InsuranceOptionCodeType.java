// Stand-in for the eBay SDK class of this name: an insurance option; the stand-in's market keeps none.
package com.ebay.soap.eBLBaseComponents;

public class InsuranceOptionCodeType {
}
