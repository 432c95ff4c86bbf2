/*
 * Common calls for the exposure-reporting scroll containers. report sends immediately, while
 * doReport is throttled during scrolling.
 */
package com.rensarix.datareport.widget;

import com.rensarix.datareport.BaseDataReport;

public interface ViewExposureInterface {
	void setoffSet(int offset);

	void setReport(BaseDataReport reportController);

	void report();

	void doReport();

}
