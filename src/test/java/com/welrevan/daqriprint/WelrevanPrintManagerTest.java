/*
 * Checks WelrevanPrintManager's print paths on Robolectric by reading the job that the shadowed
 * PrintManager.print recorded. The image and WebView tests look only at that record. The PDF test
 * drives the adapter's onLayout and onWrite itself, as the print dialog would, and reads results
 * right after each call, so it relies on the callbacks running before the call returns.
 */
package com.welrevan.daqriprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrintManager.class)
public class WelrevanPrintManagerTest {
	private Activity activity;
	private ShadowPrintManager print;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This is the same shadow instance that print() fills, since @Config installs
		// ShadowPrintManager for every PrintManager in these tests.
		print = Shadow.extract(activity.getSystemService(Context.PRINT_SERVICE));
	}

	@Test
	public void printImageDecodesFileOrUrlAsPortraitBitmapJob() throws Exception {
		// The JVM hands a file URL with a .png ending or PNG bytes back as an image producer, not a
		// stream: a BMP under a neutral ending stays a stream, as on Android.
		File image = File.createTempFile("pic", ".img");
		ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "bmp", image);
		for (String path : new String[] {image.getPath(), "file://" + image.getPath()}) {
			// Clearing the name first means that a call which starts no job fails the assertion,
			// instead of passing on the previous loop's value.
			print.jobName = null;
			WelrevanPrintManager.PrintImage(activity, path);
			assertEquals(path, "Studio", print.jobName);
			assertTrue(print.attributes.getMediaSize().isPortrait());
		}

		print.jobName = null;
		// A file that does not exist must start no job, so the name stays at the null set just
		// above.
		WelrevanPrintManager.PrintImage(activity, image.getPath() + ".missing");
		assertNull(print.jobName);
	}

	@Test
	public void pdfAdapterLaysOutAndCopiesTheFile() throws Exception {
		File pdf = File.createTempFile("doc", ".pdf");
		byte[] bytes = "%PDF-1.4 test".getBytes();
		Files.write(pdf.toPath(), bytes);
		PrintDocumentAdapter adapter = WelrevanPrintManager.CreatePDFPDA(pdf.getPath());
		// Anonymous callbacks can only capture effectively final locals, so each callback writes
		// into this one-slot array instead.
		final Object[] result = new Object[1];

		// Null old and new attributes and null extras must be accepted, because this layout is
		// expected to finish and report a document content type.
		adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
				result[0] = info;
			}
		}, null);
		assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, ((PrintDocumentInfo) result[0]).getContentType());

		CancellationSignal cancelled = new CancellationSignal();
		cancelled.cancel();
		// Only onLayoutCancelled is overridden, and the other callbacks do nothing by default. If
		// the adapter finished the layout despite the cancelled signal, the slot would still hold
		// the PrintDocumentInfo and the next assertion would fail.
		adapter.onLayout(null, null, cancelled, new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutCancelled() {
				result[0] = "cancelled";
			}
		}, null);
		assertEquals("cancelled", result[0]);

		File out = File.createTempFile("out", ".pdf");
		// The adapter must hand back the requested range unchanged and copy the PDF's bytes
		// verbatim into the descriptor.
		adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES},
				ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] pages) {
						result[0] = pages;
					}
				});
		assertArrayEquals(new PageRange[] {PageRange.ALL_PAGES}, (PageRange[]) result[0]);
		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));

		// An adapter built for a missing file only fails at write time, and it reports this
		// through onWriteFailed.
		WelrevanPrintManager.CreatePDFPDA(pdf.getPath() + ".missing").onWrite(new PageRange[] {PageRange.ALL_PAGES},
				ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFailed(CharSequence error) {
						result[0] = "failed";
					}
				});
		assertEquals("failed", result[0]);
	}

	@Test
	public void printWebviewPrintsTheWebViewsAdapter() {
		// The adapter only serves as an identity marker; its PDF is never opened, because the
		// shadow's print only records.
		final PrintDocumentAdapter adapter = WelrevanPrintManager.CreatePDFPDA("unused.pdf");
		WebView webView = new WebView(activity) {
			@Override
			public PrintDocumentAdapter createPrintDocumentAdapter() {
				return adapter;
			}
		};
		WelrevanPrintManager.PrintWebview(activity, webView);
		// WebView jobs are named differently from image jobs, which are named "Studio".
		assertEquals("Studio_Document", print.jobName);
		assertSame(adapter, print.adapter);
	}
}
