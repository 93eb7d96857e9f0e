/*
 * Concrete searcher that returns the given searcher name unchanged as its root node key and
 * carries a criteriaNeeded flag, false until set.
 */
package com.welroro.ccb.sfw.domain;

public class DefaultSearcher
	extends AbstractSearcher {
	
	private boolean _criteriaNeeded;

	public DefaultSearcher(Class<?> pClass, String pRootNodeKey) {
		super(pRootNodeKey, pClass);
	}

	protected String getRootNodeKey(String pSearcherName) {
		return pSearcherName;
	}

	public boolean isCriteriaNeeded() {
		return _criteriaNeeded;
	}

	public void setCriteriaNeeded(boolean pCriteriaNeeded) {
		_criteriaNeeded = pCriteriaNeeded;
	}
}
