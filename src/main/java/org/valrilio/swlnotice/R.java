package org.valrilio.swlnotice;

public final class R {
    public R() {
    }
}
