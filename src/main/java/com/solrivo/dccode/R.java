package com.solrivo.dccode;

public final class R {
    public static final class string {
        public static final int t = 2131361861;
    }
}
