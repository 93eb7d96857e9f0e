package com.welroro.ccb.sfw.remoting.dto;

import com.welroro.ccb.sfw.remoting.annotations.DTO;

import java.math.BigDecimal;

/**
 * A monetary value: an amount and the currency it is given in.
 */
@DTO
public class MonetaryValueDTO {
	private BigDecimal _amount;
	private CurrencyDTO _currency;

	public MonetaryValueDTO() {
	}

	/**
	 * A value without a currency.
	 */
	public MonetaryValueDTO(BigDecimal pAmount) {
		// The currency stays null.
		_amount = pAmount;
	}

	/**
	 * A value in the currency with the given code and id.
	 */
	public MonetaryValueDTO(BigDecimal pAmount, String pCurrencyCode, long pCurrencyId) {
		_amount = pAmount;
		// Each value built here gets its own currency object, so changing one does not change
		// another.
		_currency = new CurrencyDTO();
		_currency.setCode(pCurrencyCode);
		_currency.setId(pCurrencyId);
	}

	public BigDecimal getAmount() {
		return _amount;
	}

	public void setAmount(BigDecimal pAmount) {
		_amount = pAmount;
	}

	public CurrencyDTO getCurrency() {
		return _currency;
	}

	public void setCurrency(CurrencyDTO pCurrency) {
		_currency = pCurrency;
	}
}
