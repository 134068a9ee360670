/*
 * Sends images, PDFs and WebView content to Android's print framework. PrintImage routes by file
 * suffix: a path ending in .pdf goes to PrintPDF, which wraps the file in the adapter built by
 * CreatePDFPDA. Any other path is decoded into a Bitmap by loadBitmap, from a URL or a local file,
 * and handed to the support PrintHelper to fit on a portrait page. PrintWebview and PrintPDF post
 * their work to the activity's UI thread before opening the system print dialog.
 */
package com.welrevan.daqriprint;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v4.print.PrintHelper;
import android.webkit.WebView;

import com.welrevan.Unity.ResLib.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class WelrevanPrintManager
{
	public static void PrintImage(final Activity activity, String imagePath)
	{
		PrintHelper pHelper = new PrintHelper(activity);
		pHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
		pHelper.setOrientation(PrintHelper.ORIENTATION_PORTRAIT);
		// The suffix check is case-sensitive, so a path ending in ".PDF" takes the bitmap route
		// instead.
		if (imagePath.endsWith(".pdf"))
		{
			 PrintPDF(imagePath, activity);
		}
		else
		{
			Bitmap bitmap = loadBitmap(imagePath);
		
	        pHelper.printBitmap("Studio", bitmap);
	    }
        	
	}
	private static Bitmap loadBitmap(String url) {
		Bitmap bm = null;
		try {
			if (url.contains("://")) {
				try (InputStream in = (InputStream) new URL(url).getContent()) {
					bm = BitmapFactory.decodeStream(in);
				}
			}
			else {
				try (InputStream in = new FileInputStream(url)) {
					bm = BitmapFactory.decodeStream(in);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}
	
	public static void PrintWebview(final Activity activity,final WebView webview) {
		activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() 
		    {
			PrintManager pm = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
		
			// Creating print adapter for print document
			PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();
		
			// Create a print name
			String jobName = activity.getString(R.string.app_name)+"_Document";
		
			// Shows the list of available printers so the user can pick one
			pm.print(jobName, printAdapter, new PrintAttributes.Builder().build());
		    }
		});
	}
	
	public static void PrintPDF(final String imagePath, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() 
		    {
			PrintManager pm = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
		
			// Creating print adapter for print document
			PrintDocumentAdapter printAdapter = CreatePDFPDA(imagePath);
		
			// Shows the list of available printers so the user can pick one
			pm.print("Vendor.Printout", printAdapter, new PrintAttributes.Builder().build());
		    }
		});
	}
	
	/**
	 * The adapter streams the PDF file unchanged. The requested page ranges are ignored and every
	 * page is reported as written; a file that can't be read or copied is reported as a failed write.
	 */
	public static PrintDocumentAdapter CreatePDFPDA(final String pdfPath) {
		return new PrintDocumentAdapter(){
			 @Override
			 public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
			  InputStream input = null;
			  OutputStream output = null;
			  try {
			   input = new FileInputStream(pdfPath);
			   output = new FileOutputStream(destination.getFileDescriptor());
			   byte[] buf = new byte[1024];
			   int bytesRead;
			   // Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop,
			   // and only the bytes actually read are written from each buffer.
			   while ((bytesRead = input.read(buf)) > 0) {
			    output.write(buf, 0, bytesRead);
			   }
			   callback.onWriteFinished(new PageRange[]{
			     PageRange.ALL_PAGES
			   });
			   
			  }catch (Exception e) {
				  callback.onWriteFailed(e.getMessage());
				  }
			  finally {
			   // Closing in finally releases both streams whether the copy succeeded or failed. A
			   // close error is only logged, because the callback has already been told the
			   // outcome.
			   try {
			    if (input != null) input.close();
			    if (output != null) output.close();
			   } catch (IOException e) {
			    e.printStackTrace();
			   }
			  }
			 }
			
			 @Override
			 public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
			  // A cancelled layout is reported through onLayoutCancelled alone, and no document
			  // info is built.
			  if (cancellationSignal.isCanceled()) {
			   callback.onLayoutCancelled();
			   return;
			  }
			  PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Printout")
			  .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
			  .build();
			  // Passing true marks the content as changed, so the framework asks for a new write
			  // after this layout. The page count is left unset, so it is unknown to the
			  // framework.
			  callback.onLayoutFinished(pdi, true);
			 }
		};
	}
}
