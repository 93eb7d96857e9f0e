package com.welroro.ccb.sfw.service.support;

import com.welroro.ccb.sfw.remoting.soi.CDFNode;

import java.util.Map;

/**
 * Class loader that builds DTO classes on demand from a CDF node when normal lookup fails.
 */
public class DTOGeneratingClassLoader extends ClassLoader {
	
	private final CDFNode _cdfNode;
	private Map<String, DTOBuilder.DTOInfoHolder> _dtoInfo;

	public DTOGeneratingClassLoader(CDFNode pCdfNode) {
		_cdfNode = pCdfNode;
	}

	/*
	 * Classes not found otherwise whose names end with "DTO" are generated from the CDF node.
	 */
	@Override
	protected Class<?> findClass(String pName) throws ClassNotFoundException {
		try {
			return super.findClass(pName);
		} catch (ClassNotFoundException e) {
			// Only names ending in "DTO" are generated; all other misses are rethrown unchanged.
			if (pName.endsWith("DTO")) {
				byte[] b = generateDTOBytes(pName);
				if (b == null)
					throw new ClassNotFoundException(pName);
				return defineClass(pName, b, 0, b.length);
			} else
				throw e;
		}
	}

	private byte[] generateDTOBytes(String pName) {
		// _dtoInfo stays null until setDtoInfo is called, and an empty project name is passed
		// here.
		return new DTOBuilder().generateDTOBytes(pName, _cdfNode, _dtoInfo, "");
	}

	/**
	 * @param pDtoInfo the dtoInfo to set
	 */
	public void setDtoInfo(Map<String, DTOBuilder.DTOInfoHolder> pDtoInfo) {
		_dtoInfo = pDtoInfo;
	}
}
