/*
 * Pairs a status string with a list of Place2 results.
 */
package com.elvaro.ncaltfuelfinder;

import java.io.Serializable;
import java.util.List;

public class PlacesList2 implements Serializable {

	public String status;
	public List<Place2> results;

}
