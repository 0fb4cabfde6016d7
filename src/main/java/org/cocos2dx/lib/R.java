package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {
        public static final int done = 2131427390;
        public static final int go = 2131427391;
        public static final int next = 2131427636;
        public static final int search = 2131427637;
        public static final int send = 2131427639;

        private string() {}
    }
}
