package com.romainpiel.shimmer;

public final class a {
    public static final class a_2 {
        /**
         * Index into ShimmerView; must stay below its length of one.
         */
        public static final int ShimmerView_reflectionColor = 0;
        public static final int[] ShimmerView = new int[]{2130968862};
    }
}
