/*
 * Holds an in-memory list of Licence objects; addLicence appends, and the getter returns the list
 * itself.
 */
package com.ralrorio.aerolister.model;

import java.util.ArrayList;
import java.util.List;

public class Licences {

	private List<Licence> licencesList = new ArrayList<Licence>();

	public List<Licence> getLicencesList() {
		return licencesList;
	}

	public void addLicence(Licence licence) {
		licencesList.add(licence);
	}

}
