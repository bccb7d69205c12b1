/*
 * Checked IOException subtype that carries only a caller-supplied detail message.
 */
package com.solrivo.dccode.rt;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String s) {
		super(s);
	}
}
