package com.welroro.ccb.common.conversion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class UoMCache implements UoMCacheI, ApplicationListener {

	/**
	 * WHAT-String.
	 */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/conversion/"
			+ "UoMCache.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final Object INTERNAL_UOM_CONVERSIONS_LOCK = new Object();
	private volatile boolean bCacheInitialized = false;
	private UoMProviderI _uoMProvider;
	private Map<Long, UoMI> _uoMCache = new HashMap<>();
	private Map<Long, Map<Long, UoMConversionI>> _internalUoMConversions = new HashMap<>();
	private Map<UoMConverter.LogicalQuantity, List<UoMI>> _uoMListPerLogicalQuantity = new HashMap<>();
	private Map<UoMConverter.LogicalQuantity, UoMI> _internalUoMPerLogicalQuantity = new HashMap<>();

	/**
	 * Each initialisation builds fresh maps and then swaps them in, so units no longer provided
	 * are dropped and the per-quantity lists hold each unit once.
	 */
	private void initializeCache() {

		// Needs the provider to have been injected first; locking on it serialises concurrent
		// initialisations. Readers check bCacheInitialized without the lock, so the first calls
		// from several threads may each run initialisation.
		synchronized (_uoMProvider) {

			Map<Long, UoMI> newUoMCache = new HashMap<>();
			Map<UoMConverter.LogicalQuantity, List<UoMI>> newUoMListPerLogicalQuantity = new HashMap<>();
			Map<UoMConverter.LogicalQuantity, UoMI> newInternalUoMPerLogicalQuantity = new HashMap<>();
			List<UoMI> uoMList = _uoMProvider.getUnitOfMeasurements();
			if (uoMList != null) {
				Iterator<UoMI> iter = uoMList.iterator();
				while (iter.hasNext()) {
					UoMI uom = iter.next();
					newUoMCache.put(uom.getUMCode(), uom);

					UoMConverter.LogicalQuantity logicalQuantity = UoMConverter.LogicalQuantity.get(uom.getLogicalQuantityCode());
					List<UoMI> uoMListPerLogicalQuantity = null;
					if (newUoMListPerLogicalQuantity.containsKey(logicalQuantity)) {
						uoMListPerLogicalQuantity = newUoMListPerLogicalQuantity.get(logicalQuantity);
					} else {
						uoMListPerLogicalQuantity = new ArrayList<>();
						newUoMListPerLogicalQuantity.put(logicalQuantity, uoMListPerLogicalQuantity);
					}
					uoMListPerLogicalQuantity.add(uom);
					// If several units of one logical quantity are marked internal, the last one
					// in the provider's list wins.
					if (uom.isInternalUoM()) {
						newInternalUoMPerLogicalQuantity.put(logicalQuantity, uom);
					}
				}
			}

			_uoMCache = newUoMCache;
			_uoMListPerLogicalQuantity = newUoMListPerLogicalQuantity;
			_internalUoMPerLogicalQuantity = newInternalUoMPerLogicalQuantity;
			synchronized (INTERNAL_UOM_CONVERSIONS_LOCK) {
				_internalUoMConversions = new HashMap<>();
			}
			bCacheInitialized = true;
		}
	}

	/**
	 * Injection.
	 * 
	 * @param pUoMProvider uom provider
	 */
	public void setUoMProvider(UoMProviderI pUoMProvider) {
		_uoMProvider = pUoMProvider;
	}

	/**
	 * @param pLogicalQuantity logical quantity
	 * @return List
	 */
	@Override
	public List<UoMI> getUoMList(UoMConverter.LogicalQuantity pLogicalQuantity) {
		if (!bCacheInitialized) {
			initializeCache();
		}
		return _uoMListPerLogicalQuantity.get(pLogicalQuantity);
	}

	/**
	 * @param pUMCode uom code
	 * @return UoM
	 */
	@Override
	public UoMI getUoM(long pUMCode) {
		if (!bCacheInitialized) {
			initializeCache();
		}
		return _uoMCache.get(pUMCode);
	}

	/**
	 * @param pLogicalQuantity logical quantity
	 * @return internal uom for given logical quantity
	 */
	@Override
	public UoMI getInternalUoM(UoMConverter.LogicalQuantity pLogicalQuantity) {
		if (!bCacheInitialized) {
			initializeCache();
		}
		return _internalUoMPerLogicalQuantity.get(pLogicalQuantity);
	}

	/**
	 * @param pInternalUoM uom
	 * @return map of conversion value to conversion, or null if the uom is not internal
	 */
	@Override
	public Map<Long, UoMConversionI> getInternalUoMConversions(UoMI pInternalUoM) {
		// Returns null for a non-internal unit, so callers such as the best-presentation
		// strategies would fail with a NullPointerException on the map.
		if (!pInternalUoM.isInternalUoM()) {
			return null;
		}

		Long umCode = pInternalUoM.getUMCode();
		// This read happens outside the lock. A map is built once per internal unit code and then
		// reused until the next refresh.
		if (_internalUoMConversions.containsKey(umCode)) {
			return _internalUoMConversions.get(umCode);
		}

		// The conversion map is built on a copy, which is then swapped in, so readers never see a
		// partly filled map. Two threads racing on different units may each swap in a copy that
		// lacks the other's entry, which is then rebuilt later.
		Map<Long, Map<Long, UoMConversionI>> tempInternalUoMConversions = new HashMap<>();
		synchronized (INTERNAL_UOM_CONVERSIONS_LOCK) {
			tempInternalUoMConversions.putAll(_internalUoMConversions);
		}
		List<UoMConversionI> conversionListFrom = pInternalUoM.getConversionListFrom();
		Map<Long, UoMConversionI> conversionMap = new HashMap<>();
		Iterator<UoMConversionI> iter = conversionListFrom.iterator();
		while (iter.hasNext()) {
			UoMConversionI conversionListElement = iter.next();
			// The conversion value is the map key, so two conversions with the same factor
			// overwrite each other and only the last one is kept.
			long conversionValue = conversionListElement.getConversionValue();
			conversionMap.put(conversionValue, conversionListElement);
		}

		tempInternalUoMConversions.put(umCode, conversionMap);

		synchronized (INTERNAL_UOM_CONVERSIONS_LOCK) {
			_internalUoMConversions = tempInternalUoMConversions;
		}

		return conversionMap;
	}

	/**
	 * @param pEvent event
	 */
	@Override
	public void onApplicationEvent(ApplicationEvent pEvent) {
		if (pEvent.equals(UoMApplicationEvent.UOM_REFRESH)) {
			this.initializeCache();
		}
	}

}
