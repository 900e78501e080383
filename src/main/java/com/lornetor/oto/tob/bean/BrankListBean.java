/*
 * Holds a string-keyed HashMap of BankBean values next to a bankNames array and extends Entity.
 * Nothing keeps the array in step with the map's keys.
 */
package com.lornetor.oto.tob.bean;

import java.util.HashMap;

public class BrankListBean extends Entity {
	private HashMap<String, BankBean> banks;
	private String[] bankNames;
	
	public String[] getBankNames() {
		return bankNames;
	}

	public void setBankNames(String[] bankNames) {
		this.bankNames = bankNames;
	}

	public HashMap<String, BankBean> getBanks() {
		return banks;
	}

	public void setBanks(HashMap<String, BankBean> banks) {
		this.banks = banks;
	}

	private static final long serialVersionUID = 1L;

}
