package com.belreno.utils;

public class Constant {

    /** Package name of the generic build: it hides the HTV logo and shows the classic policy text. */
    public static final String BELRENO_COMMONPKG = "com.belreno.market";
}
