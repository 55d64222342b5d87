// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served): an activity that gives its own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    /** True: the design size is a width; false: a height. */
    boolean isBaseOnWidth();

    /** The design size in dp. */
    float getSizeInDp();
}
