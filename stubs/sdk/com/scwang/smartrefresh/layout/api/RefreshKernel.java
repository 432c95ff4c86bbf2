// Stand-in for the SmartRefreshLayout 1.1.0-alpha API (com.scwang.smartrefresh.layout.api), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

/** Handed to headers and footers in initKernel so they can act on their layout. */
public interface RefreshKernel {
    RefreshKernel setHeaderBackground(int backgroundColor);

    RefreshKernel setFooterBackground(int backgroundColor);
}
