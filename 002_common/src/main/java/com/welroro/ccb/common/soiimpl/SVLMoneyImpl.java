/*
 * Holds an amount of money as a double plus a currency code string; either may carry a null
 * sentinel from SVLNullConversion. Equality needs an amount difference below 1e-20 and matching
 * codes. Ordering groups by currency code first and only then by amount.
 */
package com.welroro.ccb.common.soiimpl;

import com.welroro.ccb.common.soi.SVLMoney;
import com.welroro.ccb.common.soi.SVLNullConversion;

class SVLMoneyImpl implements SVLMoney {
	/** unique id for ccb cvs/rcs submission */
	public static final String WHAT_ID = "@(#)lhsj_main/bscs/batch/src/func/frmwk/cmn/java/com/welroro/ccb/common/soiimpl/SVLMoneyImpl.java, , 22.15.12, 22.15.12, @@22.15.12, 28-Nov-2022";

	private static final long serialVersionUID = 2424153978648741812L;

	private double _amount;

	private String _currency;

	/**
	 * Starts with both the amount and the currency at their null sentinels.
	 */
	public SVLMoneyImpl() {
		super();

		_amount = SVLNullConversion.DOUBLE_NULL_VALUE;
		_currency = SVLNullConversion.STRING_NULL_VALUE;
	}

	public SVLMoneyImpl(double amount, String currencyCode) {
		super();
		_amount = amount;
		_currency = currencyCode;
	}

	/** {@inheritDoc} */
	@Override
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(SVLMoney money) {
		if (money == null) {
			return false;
		}
		// A tolerance of 1e-20 is far below usual rounding error: 0.1+0.2 against 0.3 differ by
		// about 5.6e-17 and count as unequal.
		double difference = money.getAmount() - getAmount();
		return Math.abs(difference) < 1.e-20 && getCurrencyCode().equals(money.getCurrencyCode());
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof SVLMoney) {
			return equals((SVLMoney) obj);
		}
		else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(_amount);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((_currency == null) ? 0 : _currency.hashCode());
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public double getAmount() {
		return _amount;
	}

	/** {@inheritDoc} */
	@Override
	public String getCurrencyCode() {
		return _currency;
	}

	/** {@inheritDoc} */
	@Override
	public void setAll(double amount, String currencyCode) {
		_amount = amount;
		_currency = currencyCode;
	}

	/** {@inheritDoc} */
	@Override
	public void setAmount(double amount) {
		_amount = amount;
	}

	/** {@inheritDoc} */
	@Override
	public void setAmount(Double amount) {
		// A null Double is stored as the amount null sentinel, which isAmountNull then reports.
		if (amount == null) {
			_amount = SVLNullConversion.DOUBLE_NULL_VALUE;
		}
		else {
			_amount = amount.doubleValue();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setCurrencyCode(String currencyCode) {
		_currency = currencyCode;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Amount and code are joined with no separator: 12.5 and EUR give 12.5EUR.
		return "" + _amount + _currency;
	}

	@Override
	public int compareTo(SVLMoney o) {
		// Amounts decide only when both codes are equal; otherwise the codes are compared as
		// strings, so EUR sorts before USD whatever the amounts.
		String currencyToCompare = o.getCurrencyCode();
		if (_currency != null) {
			if (_currency.equals(currencyToCompare)) {
				if (this.getAmount() > o.getAmount()) {
					return 1;
				}
				else if (this.getAmount() < o.getAmount()) {
					return -1;
				}
				else
					return 0; // amounts are the same
			}
			else {
				if (currencyToCompare == null) {
					return 1; // a null currency sorts before any other
				}
				return this._currency.compareTo(currencyToCompare); // alphabetically
			}
		}
		else { // null
			// Two null codes compare as 0 regardless of amount.
			if (currencyToCompare == null) {
				return 0;
			}
			else
				return -1;
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAmountNull() {
		return SVLNullConversion.isNull(this.getAmount());
	}
}
