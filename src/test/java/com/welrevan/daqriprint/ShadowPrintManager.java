/*
 * Robolectric puts this class in place of PrintManager for tests that list it in @Config. Those
 * tests read its public fields directly after each print call, and a later call overwrites them.
 */
package com.welrevan.daqriprint;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Android's print service, which Robolectric lacks: it records the last job handed
 * to PrintManager.print, so that a test can drive its adapter as the print dialog would.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
	public String jobName;
	public PrintDocumentAdapter adapter;
	public PrintAttributes attributes;

	@Implementation
	protected PrintJob print(String jobName, PrintDocumentAdapter adapter, PrintAttributes attributes) {
		this.jobName = jobName;
		this.adapter = adapter;
		this.attributes = attributes;
		// No PrintJob is built, so every caller gets null.
		return null;
	}
}
