/*
 * Turns a numeric status into OK or ERROR, building its lookup lazily on the first call.
 */
package olla.mobile.khmerdailynews.model;

import android.util.SparseArray;

public enum ResultCode {
	OK (200),
	ERROR (-1);
	
	private int code;
	private ResultCode(int code) {
		this.code = code;
	}
	
	private static SparseArray<ResultCode> codeLookup;
	
	public static ResultCode fromCode(int code) {
		if (codeLookup == null) {
			buildCodeLookup();
		}
		// Missing codes fall back to ERROR: fromCode(200) gives OK, while fromCode(404) gives
		// ERROR.
		return codeLookup.get(code, ERROR);
	}
	
	private static void buildCodeLookup() {
		codeLookup = new SparseArray<ResultCode>();
		codeLookup.put(OK.code, OK);
		codeLookup.put(ERROR.code, ERROR);
	}

}
