/*
 * Plain holder for one class entry: quiz ID, name, category.
 */
package com.dranelia.cna.staticdata;

public class CNAClassesData {
	public String strQuizID;
	public String strClassName;
	public String strQuizCat;
}
