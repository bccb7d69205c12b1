package com.solrivo.dccode.util;

import swl.lib.common.SwlConfig;

/**
 * The box values the DC reports send: getSystemVersion() is the platform API's.
 */
public class DcCodeUtil extends SwlConfig {
}
