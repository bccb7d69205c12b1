/*
 * Checked IOException subtype with no message and no extra state.
 */
package com.solrivo.dccode.rt;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
