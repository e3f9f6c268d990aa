/*
 * EditText that inserts drawable icons which each carry a text pattern, and converts its content
 * back to plain text. GetContentText turns the content into HTML, keeps only br and img tags, and
 * replaces each img with the "[I:digit:...]" token found in it. It then decodes numeric and named
 * HTML entities and turns br into CRLF. It also offers a static UTF-16LE to UTF-8 byte converter.
 * The overridden draw, measure, key and text callbacks only delegate to the superclass.
 */
package com.jalmetec.mioshow.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalmetec.mioshow.util.Setting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageEditText extends EditText {
	
	/**
	 * These are the standard UTF-8 markers: lead-byte prefixes for three-byte and two-byte
	 * sequences, the continuation-byte prefix, and the mask for a continuation byte's six payload
	 * bits.
	 */
	private static final int MASK3BYTES = 0xE0;	//11100000
	private static final int MASK2BYTES = 0xC0;	//11000000
	private static final int MASKBYTE = 0x80;	//10000000
	private static final int MASKBITS = 0x3F;	//00111111

	public ImageEditText(Context context) {
		super(context);
	}

	public ImageEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {
    	super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void insertIcon(final int id, String sPattern)
	{
		// The getter ignores the source and returns the resource drawable at its intrinsic size,
		// while sPattern becomes the img src, which FilterHtml later turns back into text.
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = getResources().getDrawable(id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
			}
		};
		CharSequence cs = Html.fromHtml("<img src='" + sPattern + "'/>", imageGetter, null);
		getSelectionStart();
		int ipos = getSelectionEnd();	
		// The limit check adds the pattern's length because the icon contributes that many
		// characters to GetContentText. When the check fails, nothing is inserted and the cursor
		// does not move.
		if(Setting.MAX_INPUT_LENGTH>=GetContentText().length()+sPattern.length())
		{
			getText().insert(ipos, cs);
			Editable etext = getText();
			Selection.setSelection(etext, ipos+cs.length());
		}		
	}
	
	public String GetContentText(){
		String str = Html.toHtml(getText());
		str = FilterHtml(str);

		// The entity patterns keep their trailing ';' because FilterHtml only drops the ';' of
		// numeric entities.
		str = str.replaceAll("&nbsp;", " "); //这是空格
		str = str.replaceAll("&apos;","'");	//这是单引号
		str = str.replaceAll("&quot;", "\"");//这是双引号
		str = str.replaceAll("&lt;", "<");	//这是小于号
		str = str.replaceAll("&gt;", ">");	//这是大于号
		// The &amp; replacement runs last, so content such as "&amp;lt;" ends up as "&lt;" rather
		// than being decoded twice into "<".
		str = str.replaceAll("&amp;", "&");	//这是&
		str = str.replaceAll("<br>","\r\n");//这是回车

    	 return str;
	}
	
	/**
	 * Splits on ';' and rejoins with it, except the ';' ending a "&#" entity. A piece holding "&#" keeps
	 * its leading text and turns the trailing decimal into one char, e.g. "x&#65" becomes "xA". A
	 * non-numeric tail makes parseInt throw.
	 */
	private String DecodeNumericEntities(String s)
	{
        // The -1 limit keeps trailing empty pieces, so "a;" splits into "a" and "" and is rejoined
        // as "a;".
        String[] k = s.split(";", -1);
        String rs = "";
        for (int i=0; i<k.length; i++)
        {
            String newstr=k[i];
            int strIndex = newstr.indexOf("&#");
            if(strIndex>-1)
            {
                if(strIndex>0)
                {
                    String kstr = newstr.substring(0, strIndex);
                    rs = rs + kstr;
                    newstr = newstr.substring(strIndex);
                }
                int m = Integer.parseInt(newstr.replace("&#",""));
                char c= (char)m;
                rs = rs + c;
            }
            else
            {
                rs = rs + k[i];
                if (i < k.length - 1)
                {
                    rs = rs + ";";
                }
            }
        }      
        return rs;
	}
	
	private String FilterHtml(String str){
		// Every tag not starting with br or img is dropped, so formatting spans from toHtml vanish
		// while line breaks and icons survive.
		str = str.replaceAll("<(?!br|img)[^>]+>","").trim(); 
		String regEx="<img src=.*?>";
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(str);
		// 替换html图片格式
		String regEx1 = "\\[I:[0-9]:.*?\\]";
		Pattern pat1 = Pattern.compile(regEx1);  
		int nStart = 0;
		int nEnd = 0;
		String strImage = "";
		String strTemp = "";
		// After each img match, the text before it and the tag's "[I:digit:...]" token are
		// appended, and an img without a token is dropped. The rest of the string is then matched
		// again from its start. For example, "hi<img src=\"[I:1:smile]\">x" becomes
		// "hi[I:1:smile]x".
		while(mat.find()){
			strImage = mat.group();
			nStart = mat.start();
			nEnd = mat.end();
			
			if(nStart != 0){
				strTemp += str.substring(0, nStart);
			}
			Matcher mat1 = pat1.matcher(strImage);
			if(mat1.find()){
				strTemp += mat1.group();
			}
			str = str.substring(nEnd, str.length());
			
			mat = pat.matcher(str);
		}
		strTemp+=str;
		strTemp = DecodeNumericEntities(strTemp);
	   	return strTemp;
	}
	
	/**
	 * Reads the input as little-endian 16-bit units, so its length must be even or b[i+1] throws.
	 * Each unit becomes one to three UTF-8 bytes. For example, the bytes E9 00 give 233, which
	 * encodes as C3 A9.
	 */
	public static byte[] UNICODE_TO_UTF8(byte[] b)  
    {   
    	// Each two input bytes yield at most three output bytes, so twice the input length always
    	// suffices. The result is trimmed to j afterwards.
    	byte[] utf8Byte = new byte[b.length * 2];
    	byte[] bUTF;
    	int j = 0;

    	for(int i= 0; i < b.length; i += 2){  
    		bUTF = new byte[1];
    		int nCode = (b[i]&0xFF) | ((b[i+1] & 0xFF) << 8);
    		if(nCode < 128){ 
    			bUTF = new byte[]{(byte)nCode}; 
    		}else if(nCode < 2048) { 
        		bUTF = new byte[]{
        				(byte)((nCode >> 6) | MASK2BYTES), 
        				(byte)((nCode & MASKBITS) | MASKBYTE)}; 
    		}else if(nCode < 65536) { 
    			bUTF = new byte[]{ 
    					(byte) ((nCode >> 12) | MASK3BYTES), 
    					(byte) (((nCode >> 6) & MASKBITS) | MASKBYTE),
    					(byte) ((nCode & MASKBITS) | MASKBYTE)};
    		} 
    		for (byte b2 : bUTF){ 
    			utf8Byte[j++] = b2;
			}
		}
    	byte[] bs = new byte[j];
    	System.arraycopy(utf8Byte, 0, bs, 0, j);
		return bs; 
	} 
}
