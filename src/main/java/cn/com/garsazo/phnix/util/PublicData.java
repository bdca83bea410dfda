/*
 * Holds app-wide state for the selected instrument and builds the SOAP request envelopes sent to
 * the server, along with helpers for hex formatting and for pulling one element's text out of an
 * XML reply. Callers reach one shared object through shareIntance(). Most builders read the
 * barcode and verification code from mModelDeviceInfo, so a device must be chosen before they are
 * called. Every builder clears and writes the single mBuilder buffer and returns the finished
 * String. getSoapBody picks a user or factory request set from the static
 * currentDataToGetFromServer and maps its type codes through getTypeString, using the duration
 * models the caller supplies.
 */
package cn.com.garsazo.phnix.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.entity.ModelGetDuration;
import cn.com.garsazo.phnix.entity.ModelTime;
import cn.com.garsazo.phnix.search.SocketWifi;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 公共数据类 获取字符串，xml解析等等。的方法
 */
public class PublicData {

	/**
	 * The two values getSoapBody tests against currentDataToGetFromServer; any other value makes
	 * it return null.
	 */
	public static final int TAGBODY_USERPACKAGEDATA = 1;//启动命令请求的数据用户UI
	public static final int TAGBODY_FACTORYPACKAGEDATA = 2;//厂家UI界面
	/**从服务器获取的数据如果是用户UI界面则传递的值1厂商UI界面传值2,初始值为1*/
	public static int currentDataToGetFromServer = TAGBODY_USERPACKAGEDATA;

	/**是摄氏度还是华氏度*/
	public boolean isCentigrade = true;
	/**此线程用来处理获取的机器的温度信息和获取当前在线操作权限的信息*/
	public Thread threadGetMsg = null;
	/**Socket操作方式*/
	public SocketWifi mSocketWifi = null;
	public Context currentContext = null;
	/**局域网没有在线过(没注册)的仪器列表*/
	public ArrayList<ModelDeviceInfo> arrayLocalModelDeviceInfos = new ArrayList<ModelDeviceInfo>();
	/**注册过(在线过)或者用户自己添加的仪表列表*/
	public ArrayList<ModelDeviceInfo> arrayReomteModelDeviceInfos = new ArrayList<ModelDeviceInfo>();
	/**选中记录的仪器型号*/
	public ModelDeviceInfo mModelDeviceInfo = null;
	/**isLocalOrRemoteDevice==true表示此设备是之前在线过的注册过的设备(远程，经服务器)，false表示是选择的局域网发现的设备。*/
	public boolean isLocalOrRemoteDevice = false;
	public static final String TAG_REMOTEDEVICELIST = "TAG_REMOTEDEVICELIST";
	public static final String TAG_LOCALDEVICELIST = "TAG_LOCALDEVICELIST";
	public static final String DEVICELIST_PREFERENCENAME = "DEVICELIST_PREFERENCENAME";//配置文件的名字

	/**
	 * Created lazily by shareIntance(); the constructor stays public, so new PublicData() gives a
	 * separate object that shares none of this instance state.
	 */
	private static PublicData mPublicData = null;
	/** 键锁*/
	private String initLock = "initLock";
	/* params */
	private double[] doubleIn = new double[62];// 进入体温的温度 62个通道
	private double[] doubleOut = new double[62];// 出去体温的温度 62个通道
	public static final String BROADCAST_ACTION_TIMER = "BROADCAST_ACTION_TIMER";

	/**
	 * Read and written only inside blocks synchronized on initLock, so a value set on one thread
	 * is seen by the others.
	 */
	private ModelTime timerOfDevice = null;
	/**
	 * One buffer reused by every envelope builder; each builder empties it first, so only the
	 * returned String survives the next call.
	 */
	private StringBuilder mBuilder;
	/**
	 * Both lists are reused across calls to getSoapBody instead of being rebuilt, so a list
	 * returned earlier is emptied and refilled by the next call.
	 */
	private ArrayList<String> arrUserUISoapBody;
	private ArrayList<String> arrFactoryUISoapBody;
	/**
	 * Scratch value holding the mapped type code between a getTypeString call and the envelope
	 * that uses it.
	 */
	private String tempCommunicateType;//当前的类型
	/**
	 * The first call creates the instance; every later call returns that same object.
	 */
	public static PublicData shareIntance(){
		if(mPublicData==null){
			mPublicData = new PublicData();
		}
		return mPublicData;
	}
	public PublicData(){
		arrUserUISoapBody = new ArrayList<String>();
		arrFactoryUISoapBody = new ArrayList<String>();
		mBuilder = new StringBuilder();
	}
	public ModelTime getTimerOfDevice() {
		// Same lock as the setter, so the reference read here is the one last stored by
		// setTimerOfDevice.
		synchronized (initLock) {
			return timerOfDevice;
		}
	}

	public void setTimerOfDevice(ModelTime timerOfDevice) {
		synchronized (initLock) {
			this.timerOfDevice = timerOfDevice;
		}
	}
	/**
	 * Builds one GetPackageData envelope per request into a reused list and returns that list, not
	 * a copy. mModelDeviceInfo must already be set because every entry reads its barcode and
	 * verification code. User mode yields six envelopes and factory mode nine; any other mode
	 * returns null.
	 */
	public ArrayList<String> getSoapBody(ArrayList<ModelGetDuration> modelDuration){
		// The user list is cleared even when factory mode is active, so a user list returned
		// earlier is emptied either way.
		arrUserUISoapBody.clear();
		if(currentDataToGetFromServer==TAGBODY_USERPACKAGEDATA){
			// With no matching model on page "00" for para type "21", getTypeString falls back to
			// parsing "80" as hex, so the type sent is "128".
			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "21");
			Log.d("Acme", "tohttp:"+tempCommunicateType);
			arrUserUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "33"));//温度/压力 单位

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "01", "00");
			Log.d("Acme", "tohttp:"+tempCommunicateType);
			arrUserUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "1", "0"));

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "03", "00");
			arrUserUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "3", "0"));

			// String.valueOf(0xd0) is the decimal text "208", which is the same form getTypeString
			// produces.
			arrUserUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), String.valueOf(0xd0), "0", "35"));//电压
			arrUserUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), String.valueOf(0xd0), "0", "36"));//P

			// The type "d0" is never looked up in the models, so this always yields "208".
			tempCommunicateType = PublicData.getTypeString(modelDuration, "d0", "01", "00");
			Log.d("Acme", "tohttp:"+tempCommunicateType);
			arrUserUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "1", "0"));//error msg

			return arrUserUISoapBody;
		}else if(currentDataToGetFromServer==TAGBODY_FACTORYPACKAGEDATA){//工厂模式
			// The factory list is cleared only here, so it keeps its previous entries while user
			// mode is active.
			arrFactoryUISoapBody.clear();
			arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), String.valueOf(0xd0), "0", "83"));//压栈累计时间
			arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), String.valueOf(0xd0), "0", "84"));//跌落累计时间
			arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), String.valueOf(0xd0), "0", "79"));//前55

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "44");//D
			Log.d("Acme", "D"+tempCommunicateType);arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "68"));

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "45");//E
			Log.d("Acme", "E"+tempCommunicateType);arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "69"));

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "46");//F
			Log.d("Acme", "F"+tempCommunicateType);arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "70"));

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "48");//h
			Log.d("Acme", "H-->"+tempCommunicateType);arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "72"));

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "50");//P
			Log.d("Acme", "P-->"+tempCommunicateType);arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "80"));

			tempCommunicateType = PublicData.getTypeString(modelDuration, "80", "00", "52");//R
			Log.d("Acme", "R-->"+tempCommunicateType);arrFactoryUISoapBody.add(getSoapBodyPackageData(mModelDeviceInfo.getMachineBarCode(), mModelDeviceInfo.getMachineVerificationCode(), tempCommunicateType, "0", "82"));

			return arrFactoryUISoapBody;
		}
		// Reached only when currentDataToGetFromServer is neither 1 nor 2.
		return null;
	}
	/**
	 * 当前的type的类型中要获取的
	 */
	private static String getTypeString(ArrayList<ModelGetDuration> array,String mType,String mPage,String mParaType){
		// Searches the models only for type "80"; any other type skips the loop and goes straight
		// to the hex fallback.
		if(mType.equals("80")){
			for(ModelGetDuration model:array){
				// On page "00" the model must match both the page and the requested para type; the
				// first match wins, and its type is parsed as hex.
				if(mPage.equals("00") && mPage.equals(model.getmCommunicatePage())){
					if(mParaType.equals(model.getmParaType())){
						return String.valueOf(Integer.valueOf(model.getmCommunicateType(), 16));
					}
				}else if(mPage.equals("01") && mPage.equals(model.getmCommunicatePage())){
					// Pages "01" and "02" ignore mParaType and match only a model whose type is
					// "83", which returns "131".
					if("83".equals(model.getmCommunicateType()))
						return String.valueOf(Integer.valueOf(model.getmCommunicateType(), 16));
				}else if(mPage.equals("02") && mPage.equals(model.getmCommunicatePage())){
					if("83".equals(model.getmCommunicateType()))
						return String.valueOf(Integer.valueOf(model.getmCommunicateType(), 16));
				}
			}
		}
		// The fallback parses the requested type as hex, e.g. "80" becomes "128" and "d0" becomes
		// "208". A non-hex string throws NumberFormatException.
		return String.valueOf(Integer.valueOf(mType, 16));
	}
	private String getSoapBodyPackageData(String barcode ,String verifiedCode,String communicateType,String communicatePage,String paraType){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope");
		mBuilder.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		mBuilder.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		mBuilder.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			mBuilder.append("<soap:Body>");
				mBuilder.append("<GetPackageData");
				mBuilder.append(" xmlns=\"http://www.acme.example/\">");
					mBuilder.append("<barcode>");mBuilder.append(barcode);mBuilder.append("</barcode>");
					mBuilder.append("<verifiedCode>");mBuilder.append(verifiedCode);mBuilder.append("</verifiedCode>");
					mBuilder.append("<communicateType>");mBuilder.append(communicateType);mBuilder.append("</communicateType>");
					mBuilder.append("<communicatePage>");mBuilder.append(communicatePage);mBuilder.append("</communicatePage>");
					mBuilder.append("<paraType>");mBuilder.append(paraType);mBuilder.append("</paraType>");
				mBuilder.append("</GetPackageData>");
			mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		return mBuilder.toString();
	}
	/**
	 * GetDuration request carrying the selected device's barcode and verification code;
	 * mModelDeviceInfo must not be null.
	 */
	public String getSoapBodyOfDuration(){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		mBuilder.append("<soap:Body>");
		mBuilder.append("<GetDuration xmlns=\"http://www.acme.example/\">");
		mBuilder.append("<barcode>"); mBuilder.append(mModelDeviceInfo.getMachineBarCode());mBuilder.append("</barcode>");
		mBuilder.append("<verifiedCode>");mBuilder.append(mModelDeviceInfo.getMachineVerificationCode());mBuilder.append("</verifiedCode>");
		mBuilder.append("</GetDuration>");
		mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		return mBuilder.toString();
	}
	 /**
	  * GetOnlineDuration request with a fixed header user and password and a fixed duration of 20
	  * minutes; only the device barcode varies.
	  */
	 public String getDeviceOnLineBody(){
			mBuilder.delete(0, mBuilder.length());
			mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
			mBuilder.append("<soap:Header>");
			mBuilder.append("<PhSoapHeader xmlns=\"http://www.acme.example/\">");
			mBuilder.append("<UserId>");mBuilder.append("YOUR_USER_ID");mBuilder.append("</UserId>");
			mBuilder.append("<Password>");mBuilder.append("YOUR_PASSWORD");mBuilder.append("</Password>");
			mBuilder.append("</PhSoapHeader>");
			mBuilder.append("</soap:Header>");
			mBuilder.append("<soap:Body>");
			mBuilder.append("<GetOnlineDuration xmlns=\"http://www.acme.example/\">");
			mBuilder.append("<barcode>");mBuilder.append(mModelDeviceInfo.getMachineBarCode());mBuilder.append("</barcode>");
			mBuilder.append("<durationMintes>");mBuilder.append("20");mBuilder.append("</durationMintes>");
			mBuilder.append("</GetOnlineDuration>");
			mBuilder.append("</soap:Body>");
			mBuilder.append("</soap:Envelope>");
			return mBuilder.toString();
		}
	/**
	 * GetMachineStatus request; the verification code is sent in the pw element.
	 */
	public String getIsDeviceRegisterSoapBody(){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		mBuilder.append("<soap:Body>");
		mBuilder.append("<GetMachineStatus xmlns=\"http://www.acme.example/\">");
		mBuilder.append("<barcode>");mBuilder.append(mModelDeviceInfo.getMachineBarCode());mBuilder.append("</barcode>");
		mBuilder.append("<pw>");mBuilder.append(mModelDeviceInfo.getMachineVerificationCode());mBuilder.append("</pw>");
		mBuilder.append("</GetMachineStatus>");
		mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		return mBuilder.toString();
	}
	
	/**
	 * Registration mixes the barcode and code passed in with the kind and model-selection codes of
	 * mModelDeviceInfo, so a device must be selected even though the barcode comes from the
	 * caller.
	 */
	public String getDeviceRegisterSoapBody(String barcode,String vercode){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		mBuilder.append("<soap:Body>");
		mBuilder.append("<RegistrationUserViaBarcode xmlns=\"http://www.acme.example/\">");
		mBuilder.append("<machineKindCode>");mBuilder.append(mModelDeviceInfo.getMachineKindCode());mBuilder.append("</machineKindCode>");
		mBuilder.append("<modelSelectionCode>");mBuilder.append(mModelDeviceInfo.getMachineModeSelectCode());mBuilder.append("</modelSelectionCode>");
		mBuilder.append("<barcode>");mBuilder.append(barcode);mBuilder.append("</barcode>");
		mBuilder.append("<verifiedPw>");mBuilder.append(vercode);mBuilder.append("</verifiedPw>");
		mBuilder.append("</RegistrationUserViaBarcode>");
		mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		
		return mBuilder.toString();
	}
	/**
	 * The auth string is placed unchanged in isAllow, together with the selected device's barcode
	 * and code.
	 */
	public String getSoapBodyAuthorization(String auth){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		mBuilder.append("<soap:Body>");
		mBuilder.append("<MyMachineRemoteControl24H xmlns=\"http://www.acme.example/\">");
		mBuilder.append("<barcode>");mBuilder.append(mModelDeviceInfo.getMachineBarCode());mBuilder.append("</barcode>");
		mBuilder.append("<password>");mBuilder.append(mModelDeviceInfo.getMachineVerificationCode());mBuilder.append("</password>");
		mBuilder.append("<isAllow>");mBuilder.append(auth);mBuilder.append("</isAllow>");
		mBuilder.append("</MyMachineRemoteControl24H>");
		mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		return mBuilder.toString();
	}
	/**
	 * GetMachineRemoteControlStatus request for the selected device, with the same barcode and
	 * password pair as the authorization call.
	 */
	public String getSoapBodyAuthorizationTime(){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		mBuilder.append(" <soap:Body>");
		mBuilder.append("<GetMachineRemoteControlStatus xmlns=\"http://www.acme.example/\">");
		mBuilder.append("<barcode>");mBuilder.append(mModelDeviceInfo.getMachineBarCode());mBuilder.append("</barcode>");
		mBuilder.append("<password>");mBuilder.append(mModelDeviceInfo.getMachineVerificationCode());mBuilder.append("</password>");
		mBuilder.append("</GetMachineRemoteControlStatus>");
		mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		return mBuilder.toString();
	}
	/**
	 * Unlike most builders, this one takes barcode and password as arguments and does not read
	 * mModelDeviceInfo; the company element is a fixed constant.
	 */
	public String getSendSoapBody(String barcode,String pw,String requestPackData){
		mBuilder.delete(0, mBuilder.length());
		mBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		mBuilder.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		mBuilder.append("<soap:Body>");
		mBuilder.append("<SavePackageData xmlns=\"http://www.acme.example/\">");
		mBuilder.append("<company>");mBuilder.append("ACME");mBuilder.append("</company>");
		mBuilder.append("<barcode>");mBuilder.append(barcode);mBuilder.append("</barcode>");
		mBuilder.append("<pw>");mBuilder.append(pw);mBuilder.append("</pw>");
		mBuilder.append("<requestPackData>");mBuilder.append(requestPackData);mBuilder.append("</requestPackData>");
		mBuilder.append("</SavePackageData>");
		mBuilder.append("</soap:Body>");
		mBuilder.append("</soap:Envelope>");
		
		return mBuilder.toString();
	}
	/* getter or  setter  */
	public double[] getDoubleIn() {
		// Returns the live array, so writes by the caller change this object's data.
		return doubleIn;
	}

	public void setDoubleIn(double[] doubleIn) {
		// Replaces the reference, so later reads see the caller's array, whatever its length.
		this.doubleIn = doubleIn;
	}

	public double[] getDoubleOut() {
		return doubleOut;
	}

	public void setDoubleOut(double[] doubleOut) {
		this.doubleOut = doubleOut;
	}
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first, e.g. byte 0xAB (-85): (-85 &
	 * 240) >> 4 = 10 gives 'a', -85 & 15 = 11 gives 'b', so "ab". An empty array gives "".
	 */
	public String toHex_arry(byte[] buffer ){   
		StringBuffer sb = new StringBuffer(buffer.length * 2);   
		for (int i = 0; i < buffer.length; i++) {   
		sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));   
		sb.append(Character.forDigit(buffer[i] & 15, 16));   
		}   
	    return sb.toString();   
	}
	 /**
	  * Masks to 0..255 so negative bytes are not sign-extended, then pads a lone digit, e.g. 5
	  * gives "05" and -1 gives "ff".
	  */
	 public String toHex_single(byte b) {   
        String hex;   
       int b0 = b & 0xFF;   
        hex = Integer.toHexString(b0);   
        if (hex.length() % 2 != 0) {   
        hex = "0" + hex;   
        }   
        return hex;   
    }   
	/**
	 * Returns the text of the element named keyWorld, or null when value is null, no element
	 * matches, or parsing fails.
	 */
	public String xmlDecode(String value, String keyWorld) {
		if (value == null) {
			Log.e("xmlDecode", "value is null");
			return null;
		}
		Log.d("xmlDecode", value);

		String result = null;
		String startTag = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(value));
			int eventType = parser.getEventType();

			// The scan goes on after a match, so if the tag occurs more than once the last
			// occurrence's text is returned.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					startTag = parser.getName();
					// A null keyWorld never matches, because equals(null) is false.
					if (startTag.equals(keyWorld)) {

						result = safeNextText(parser);
					}
					break;

				default:

					break;

				}
				eventType = parser.next();// 获取下一个事件类型。
			}

		} catch (Exception e) {
			// Any parse error, including nextText on an element that holds child elements,
			// discards a result found earlier and returns null.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	 /**
	  * Reads the text of the current start tag, and if the parser is not then left on the END_TAG
	  * it moves there with nextTag, so the caller's next() continues after the element.
	  */
	 private String safeNextText(XmlPullParser parser)
		      throws XmlPullParserException, IOException {
		    String result = parser.nextText();
		    if (parser.getEventType() != XmlPullParser.END_TAG) {
		        parser.nextTag();
		    }
		    return result;
		}
	 /**
	  * Wakes the remote poll from its wait, so it fetches again at once. The monitor of
	  * threadGetMsg is held for notify(); the poll holds it during a round, so this waits that out.
	  */
	 public static void notifyThreadGetMsg(){
		if(shareIntance().threadGetMsg!=null){
			synchronized (shareIntance().threadGetMsg) {
				shareIntance().threadGetMsg.notify();
			}
		}
	 }
	
}
