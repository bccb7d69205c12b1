package com.solrivo.dccode.util;

/**
 * The DC library's log: the notice library's Logger, under this package.
 */
public class Logger extends org.model.utils.Logger {
}
