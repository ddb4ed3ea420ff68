/*
 * Holds a nearby-search reply parsed from JSON; status and results stay null until set, so callers
 * check both before reading places.
 */
package com.drasarel.map;

import java.io.Serializable;
import java.util.List;

/**
 * A Places nearby-search reply: {"status": "...", "results": [place, ...]}.
 */
public class GoogleListBean implements Serializable {

	private static final long serialVersionUID = -8826312274615530417L;

	private String status;
	private List<GooglePOIBean> results;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<GooglePOIBean> getResults() {
		return results;
	}

	public void setResults(List<GooglePOIBean> results) {
		this.results = results;
	}
}
