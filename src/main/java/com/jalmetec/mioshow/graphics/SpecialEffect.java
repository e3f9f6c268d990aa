/*
 * Java front end for native image effects: each public method passes its input and output short
 * buffers, their lengths, the image size and the effect parameters unchanged to a matching native
 * method. Where an effect is chosen by enum, the enum's int code is what reaches native code.
 * Nothing is checked on the Java side, and the native calls throw UnsatisfiedLinkError unless
 * their library has been loaded.
 */
package com.jalmetec.mioshow.graphics;

public class SpecialEffect {
	/**
	 * Codes run 0 to 6 and equal each constant's declaration position, so code 4 is
	 * uuphoto_editor_retro.
	 */
	public static enum E_STUDIO_TYPE 
	{
		uuphoto_editor_cold_blue(0),     // 冷蓝色调
		uuphoto_editor_cold_green(1),    // 冷绿色调
		uuphoto_editor_warm_yellow(2),   // 暖黄色调
		uuphoto_editor_gray(3),          // 黑白
		uuphoto_editor_retro(4),         // 复古
		uuphoto_editor_film(5),          // 胶片
		uuphoto_editor_studio_total(6);  // 总类型
		
		private E_STUDIO_TYPE(int iStudio)
		{
			this.iStudio = iStudio;
		}
		  
		/**
		 * Set by the constructor; this value, not ordinal(), is what ChangeStudioExt sends to
		 * native code.
		 */
		private int iStudio;

		/**
		 * @return the iStudio
		 */
		public int getiStudio() {
			return iStudio;
		}
	}
	
	/**
	 * Codes 0 to 7 also follow declaration order; native code receives only the int.
	 */
	public static enum E_COMBO_SPEC_EFFECT
	{
		COMBO_SPEC_EFFECT_TILIANG(0),    // 提亮
		COMBO_SPEC_EFFECT_FUGU(1),       // 复古
		COMBO_SPEC_EFFECT_HEIBAI(2),     // 黑白
		COMBO_SPEC_EFFECT_QIUSE(3),      // 秋色
		COMBO_SPEC_EFFECT_SUMIAO(4),     // 素描
		COMBO_SPEC_EFFECT_FENHONG(5),    // 粉红
		COMBO_SPEC_EFFECT_LAOZHAOPIAN(6),// 老照片
		COMBO_SPEC_EFFECT_ABAO(7);       // a爆   	
		
        private E_COMBO_SPEC_EFFECT(int iType)
        {
        	this.iType = iType;
        }	
		
        private int iType;

		/**
		 * @return the iType
		 */
		public int getiType() {
			return iType;
		}
	};
	
	/*****************************************影楼编辑*************************************/
	public void ChangeStudioExt(short[] pbyInBuffer,int  nInBufferLength,short[] pbyOutBuffer,int  nOutBufferLength,int  width,int height, E_STUDIO_TYPE eType)
	{
		// eType must not be null: getiStudio is called on it first, so null throws
		// NullPointerException before native code runs.
		ChangeStudioExtJni(pbyInBuffer, nInBufferLength, pbyOutBuffer, nOutBufferLength, width, height, eType.getiStudio());
	}
	private native void ChangeStudioExtJni(short[] pbyInBuffer,int  nInBufferLength,
			           short[] pbyOutBuffer,int  nOutBufferLength,int  width,int height, int iStudio);
	
	/*****************************************特殊效果*************************************/
	// 功    能: 图片柔光效果
	public void SoftGlow(short[] pbyInBuffer, int nInBufferLength,
			          short[] pbyOutBuffer, int  nOutBufferLength,int width,int height, int blur, int light)
	{
		// blur and light pass through with no range check, so any limits are enforced only in
		// native code.
		SoftGlowJni(pbyInBuffer,nInBufferLength,pbyOutBuffer,nOutBufferLength,width,height,blur,light);
	}
	
	private native void SoftGlowJni(short[] pbyInBuffer, int nInBufferLength,
			          short[] pbyOutBuffer, int  nOutBufferLength,int  width,int height, int    blur, int light);	
	
	public void FillLight(short[] pbyInBuffer, int nInBufferLength,
            short[] pbyOutBuffer, int  nOutBufferLength,int width,int height, int    light_delta)
	{
		// light_delta is forwarded as given, with no clamping in Java.
		FillLightJni(pbyInBuffer, nInBufferLength,pbyOutBuffer, nOutBufferLength, width, height,light_delta);
	}
	private native void FillLightJni(short[] pbyInBuffer, int nInBufferLength,
            short[] pbyOutBuffer, int  nOutBufferLength,int width, int height,int    light_delta);
	
	public void ChangeHue(short[] pbyInBuffer, int nInBufferLength,
            short[] pbyOutBuffer, int  nOutBufferLength,int width, int height,int    hue_delta)
	{
		// hue_delta is forwarded as given, with no wrapping or clamping in Java.
		ChangeHueJni(pbyInBuffer, nInBufferLength, pbyOutBuffer, nOutBufferLength, width, height, hue_delta);
	}
	private native void ChangeHueJni(short[] pbyInBuffer, int nInBufferLength,
            short[] pbyOutBuffer, int  nOutBufferLength,int  width, int height,int    hue_delta);
	
	
	public void ComboSpecEffect(short[] pbyInBuffer, int  nInBufferLength,
            short[] pbyOutBuffer, int   nOutBufferLength, int width, int height,E_COMBO_SPEC_EFFECT eComboType)
	{
		// A null eComboType throws NullPointerException here; COMBO_SPEC_EFFECT_SUMIAO, for
		// example, reaches native code as 4.
		ComboSpecEffectJni(pbyInBuffer, nInBufferLength, pbyOutBuffer, nOutBufferLength, width, height, eComboType.getiType());
	}
	private native void ComboSpecEffectJni(short[] pbyInBuffer, int  nInBufferLength,
            short[] pbyOutBuffer, int   nOutBufferLength, int width, int height,int iType);
}
