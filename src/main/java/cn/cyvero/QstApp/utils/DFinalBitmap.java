/*
 * Hands out one FinalBitmap image loader, created lazily against whichever activity is current at
 * first use. Each getAInstance call resets the loading and load-failure placeholders to the image
 * passed in.
 */
package cn.cyvero.QstApp.utils;

import com.evralin.tools.app.AppManager;

import net.tsz.afinal.FinalBitmap;

public class DFinalBitmap {
	private static DFinalBitmap dfb;
	private static FinalBitmap fb;

	private DFinalBitmap() {
	}
	
	public static FinalBitmap getAInstance(int imgId){
		if(fb == null){
			fb = FinalBitmap.create(AppManager.getAppManager().currentActivity());
		}
		fb.configLoadingImage(imgId);
		fb.configLoadfailImage(imgId);
		return fb;
	}
	
	public static DFinalBitmap getDInstance(){
		if(dfb == null){
			dfb = new DFinalBitmap();
		}
		return dfb;
	}
}
