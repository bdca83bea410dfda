/*
 * Talks to a device over a TCP socket and to a web service over HTTP, decodes the binary frames
 * both deliver, and hands the results to the screens through their static handlers and PublicData.
 * A search starts one getDeviceInfoThread per address; each reads pages 80 01, 80 03 and 80 04 on
 * port 60000 and posts a ModelDeviceInfo. For a chosen device, createConnection sets SetUpSocket
 * and getMessage loops on it: it realigns on the AA 5A header, checks the CRC and dispatches on
 * bytes 3 and 4 to the processCategory methods. getRemoteMsg feeds server frames to the same
 * methods, and stopThreadRunning ends the loops by clearing their flags.
 */
package cn.com.garsazo.phnix.search;

import android.os.Message;
import android.util.Log;

import cn.com.garsazo.phnix.entity.AModelFactory;
import cn.com.garsazo.phnix.entity.FactoryModelSTO;
import cn.com.garsazo.phnix.entity.FactoryModel_D;
import cn.com.garsazo.phnix.entity.FactoryModel_E;
import cn.com.garsazo.phnix.entity.FactoryModel_F;
import cn.com.garsazo.phnix.entity.FactoryModel_H;
import cn.com.garsazo.phnix.entity.FactoryModel_P;
import cn.com.garsazo.phnix.entity.FactoryModel_R;
import cn.com.garsazo.phnix.entity.HttpCallBack;
import cn.com.garsazo.phnix.entity.ModelDeviceInfo;
import cn.com.garsazo.phnix.entity.ModelGetDuration;
import cn.com.garsazo.phnix.entity.ModelTime;
import cn.com.garsazo.phnix.entity.Param;
import cn.com.garsazo.phnix.util.CommonTools;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.phnix.widget.AlarmDialog;
import cn.com.garsazo.phnixandroidios.BuffTheDataActivity;
import cn.com.garsazo.phnixandroidios.ChangeDeviceWifi;
import cn.com.garsazo.phnixandroidios.MainActivity;
import cn.com.garsazo.phnixandroidios.ParameterSetActivity;
import cn.com.garsazo.phnixandroidios.RenameDeviceActivity;
import cn.com.garsazo.phnixandroidios.SearchDeviceActivity;
import cn.com.garsazo.phnixandroidios.StatusActivity;
import cn.com.garsazo.phnixandroidios.TempDisplayActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketWifi {
	
	public static final String TAG="Pumpco";
	/**
	 * Last progress percentage written by any search thread; it is static, so concurrent threads
	 * overwrite one another and the bar shows whichever value was written last.
	 */
	private static int progress = 0;
	
	//搜索网段中哪一台设备存在应答 
	private static List<Object> deviceIPw = new ArrayList<>();
	public static Param param = new Param();
	//界面是否可以接收数据更新
	public static boolean boolChangeInterface = false;
	
	//定时器的数值保存
	private static String strTimerOnH = new String();
	/**
	 * Written only by deviceTimerSetting, each padded to two digits, e.g. 7 becomes "07".
	 */
	private static String strTimerOnM = new String();
	private static String strTimerOffH = new String();
	private static String strTimerOffM = new String();

	//温度界面是否在显示
	public static boolean boolTimer = false;
	
	//主界面显示
	public static boolean boolMain = false;
	
	//显示状态
	public static boolean boolStatus = false;
	
	//参数界面
	public static boolean boolParame = false;
	
	//参数是否用过
	public static boolean parameter_C = true;
	public static boolean parameter_D = true;
	public static boolean parameter_E = true;
	public static boolean parameter_F = true;
	public static boolean parameter_G = true;
	public static boolean parameter_H = true;
	public static boolean parameter_P = true;
	public static boolean parameter_N = true;
	public static boolean parameter_R = true;
	public static boolean parameter_X = true;
	
	//判断是否是第一次链接页面成功
	private static boolean boolFirstGetLink = true;
	
	//停止搜索局域网内设备的标志  一个搜索了，一个是获取别名密码
	public static boolean boolBreakSearchDevice = false;
	/**
	 * Loop condition of both device-info readers, getDeviceInfo and getDeviceInfoThread, checked
	 * between reads. stopThreadRunning sets it false and no code here sets it back to true.
	 */
	public static boolean boolBreakGetDevN = true; 
	
	/**
	 * Number of probe threads started but not yet finished: IncThreadcount runs before each start
	 * and DecThreadcount at the end of each run. searchDevice waits while it exceeds 30 and Ping
	 * while it exceeds 40, polling every 100 ms.
	 */
	private static int threadCount = 0; 	//记录通讯的线程数
	
	
	//首次收到数据时通知界面
	public static boolean boolTimerCount = true;
	
	//故障代码
	private String FaultCodeData1 = new String();
	/**
	 * The four fault codes from the last D0 01 frame, as two-character hex text; "00" in a slot
	 * means no fault there.
	 */
	private String FaultCodeData2 = new String();
	private String FaultCodeData3 = new String();
	private String FaultCodeData4 = new String();
	
	/**
	 * Reused to join the non-"00" fault codes; processCategoryd001 empties it before each use.
	 */
	private StringBuffer strbuff = new StringBuffer();
	/**
	 * Connection to the selected device, used by getMessage, getDeviceWifiNamePass and
	 * sendMessage(byte[],int). It becomes null when a read loop hits an exception, and also when
	 * createConnection fails before the first complete load.
	 */
	private SocketServer SetUpSocket = null;
	//搜索网段范围
	private int IPStart = 1;
	private int IPEnd = 255;
	/**
	 * Computed at construction from the two fields above, which is why they must be declared
	 * first: 255 - 1 = 254, the number of addresses searchDevice probes (1 to 254).
	 */
	int countDev = IPEnd-IPStart;
	
	/**
	 * mListenerFactoryUpdate receives parameter pages from getNewB1ParmaData, and
	 * mListenerFactoryUpdateSTO receives the read-only status pages from getStatusData. Either may
	 * be null, which skips that delivery without notice.
	 */
	private ListenerFactoryUpdate mListenerFactoryUpdate;
	private ListenerFactoryUpdate mListenerFactoryUpdateSTO;
	
	//*******************************数据命令*****************************************
	//是否读取到各命令字
	public boolean bool8000 = false;
	/**
	 * Each flag turns true when its page is first handled and is not reset in this class, so the
	 * completion tests in getMessage and getRemoteMsg count pages received at any time in this
	 * object's life. bool8000 is set only for the timer form of 80 00.
	 */
	public boolean bool8001 = false;
	public boolean bool8002 = false;
	public boolean bool8003 = false;
	public boolean boolD000 = false;
	public boolean boolD001 = false;
	public boolean boolD002 = false;
	
	//是否尚未通知数据加载完成
	public boolean boolLoadNoticePending = true;
	
	/**
	 * Scratch result of isCorrectCRC, overwritten on every call.
	 */
	private boolean boolCRC = true;   //判断CRC 没有 和 有
	/**
	 * Scratch buffers for isCorrectCRC: payloads of 33, 46 and 77 bytes are each followed by a
	 * two-byte CRC. They are shared by every thread that checks a frame, which is why isCorrectCRC
	 * is synchronized.
	 */
	private byte[] data_content35 = new byte[33];
	private byte[] data_content48 = new byte[46];
	private byte[] data_content79 = new byte[77];
	private byte[] data_CRC_Content35 = new byte[35];
	private byte[] data_CRC_Content48 = new byte[48];
	private byte[] data_crc = new byte[2];
	/**
	 * True while no fault is being reported. processCategoryd001 clears it when it shows a
	 * non-zero code and sets it again, sending message 7 once, when all four codes are back to
	 * "00".
	 */
	private boolean boolFaultCode = true;

	
	//**************************		主界面数据的存放*****************************************
	
	//Mainactivity_1   选择的工作模式
	private int MainActivity_Select = -1;
	///Mainactivity_2   制冷温度
	private String MainActivity_Tagert_cool = "--";
	///Mainactivity_3   制热温度
	private String MainActivity_Tagert_warm = "--";
	///Mainactivity_4   自动温度
	private String MainActivity_Tagert_auto = "--";
	///Mainactivity_5   当前的室外温度	
	private String MainActivity_AmbientTempStr ="--";
	///Mainactivity_6   当前的入风温度	
	private String MainActivity_updateTempMeter_In = "--";
	///Mainactivity_7   当前的出风温度
	private String MainActivity_updateTempMeter_Out = "--";
	///Mainactivity_8	当前电源开关状态
	private boolean MainActivity_Power = true;
	///Mainactivity_9    定时器温度界面显示
	private byte[] TempDisplayActivity_Time_byte = "--".getBytes();
	///Mainactivity_10    参数界面显示
	private byte[] ParameterSetActivity_Par = "--------------------".getBytes();
	
	//用于重新迈出界面进入当前界面停止当前界面的数据接收
	public boolean boolBreakGetMess = true;
	
	/**
	 * Track which half of the 62-value out and in tables has arrived on the remote D0 00 path.
	 * processCategoryd000 converts a table only when both of its halves are true, then clears
	 * them.
	 */
	private boolean boolOutOne = false;
	private boolean boolOutTwo = false;
	private boolean boolInOne = false;
	private boolean boolInTwo = false;
	/**
	 * Two halves of 31 text values each: valid start 32 fills indexes 0 to 30, and valid start 1
	 * fills 31 to 61.
	 */
	private String[] tempOut = new String[62];
	private String[] tempIn = new String[62];
	
	//存储所有启动的线程
	private List<Thread> listThread = new ArrayList<>();
	
	private int deviceNum  = 0;
	/**
	 * Number of getDeviceInfoThread probes that have finished; reaching deviceNum marks the last
	 * one. PingIp resets it to 0 when threadCount drops to 0.
	 */
	private AtomicInteger countdevice = new AtomicInteger(0);
	private String machineCode  = new String();
	private String strsPower = new String();
	private String getDataTemp = new String();
	/**
	 * framePositon and getDataTemp are scratch state of CorrectTheReadByte only.
	 */
	private int framePositon = 0;
	/**
	 * Default byte count for each read. The readers use a shorter count only to realign on a frame
	 * header, then return to this value.
	 */
	private int COUNTREADBYTE = 50;   //读取字节长度
	/**
	 * Toggled inside CorrectTheReadByte so that, while no header is found in 50-byte buffers, the
	 * read length alternates between 49 and 50.
	 */
	private boolean boolReadCount = true;
	
	private UnPack mUnPack  = new UnPack();
	
	//公共数据
	private byte[] macByte = new byte[6];
	
	private HttpConnect mHttpConnect = new HttpConnect();
	    
    /**
     * Background sender started by startGetLocalMsg(String,int,byte[]); each call replaces it.
     */
    Thread thread = null;
    
    /**
     * One entry per five-byte record of the server's duration reply; rebuilt on every call to
     * startGetRemoteMsg.
     */
    private ArrayList<ModelGetDuration> arrayModelDurations = new ArrayList<>();
	
    
	/**
	 * 
	 * @param IPs = 192.168.1.
	 * @return  返回设备数量
	 */
	public int searchDevice(String IPs){
		// Resets the shared search state before new probes start. The list and counters are static
		// or per instance, so a search still running from an earlier call would share them.
		deviceIPw.clear();
		// deviceNum is the count getDeviceInfoThread compares countdevice against; when the two
		// are equal, the finishing thread posts message 6.
		deviceNum = countDev;
		countdevice.getAndSet(0);
		threadCount = 0;
		listThread.clear();
		getDeviceInfoThread thread = null;
		try {
			// Covers IPStart to IPEnd - 1, i.e. IPs + "1" to IPs + "254", so IPs must end with a
			// dot, as in 192.168.1.
			for (int i=IPStart; i<IPEnd; i++) {
				// Throttle, run on the caller's thread: this method blocks until the last probe
				// has started, which takes at least 254 × 60 ms, about 15 s, plus any waiting
				// while more than 30 probes are running.
				while (threadCount > 30) {
					Thread.sleep(100);
				}
				IncThreadcount();
				Thread.sleep(60);
				thread = new getDeviceInfoThread(IPs+String.valueOf(i));
				listThread.add(thread);
				thread.start();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the value set at the start, countDev (254), unless a PingIp raised it in the
		// meantime. It is not the number of devices that answer; answers arrive later through
		// SearchDeviceActivity's handler.
		return deviceNum;
	}

	/**
	 * Called once per finished getDeviceInfoThread, from its finally block.
	 */
	public synchronized void updateCounter(){
		countdevice.getAndAdd(1);
	}
	
	/**
	 * Paired with DecThreadcount. A thread started after IncThreadcount must call DecThreadcount
	 * when it is done, or the throttles in searchDevice and Ping keep waiting.
	 */
	public synchronized void IncThreadcount() {
		threadCount++;
	}
	
	public synchronized void DecThreadcount() {
		threadCount--;
	}
	
	/**
	 * 启动读取设备的主动监听
	 * @param IP 连接设备的IP地址
	 * @param port 连接设备端口号
	 */
	public void startGetLocalMsg(String IP,int port){	
		
		// Connects and then runs the blocking read loop on the caller's thread; it returns only
		// after getMessage ends.
		if(createConnection(IP, port)){
			getMessage();
		}
	}
	
	/**
	 * 
	 * @param IP  连接设备的IP地址
	 * @param port 连接设备的端口号
	 * into the changeDeviceWifi
	 */
	public void startGetWifiMsg(String IP,int port){	
		
		if(createConnection(IP, port)){
			// Tells ChangeDeviceWifi that the link is up before reading, because
			// getDeviceWifiNamePass blocks until the stream ends, a read fails or boolBreakGetMess
			// is cleared.
			Message msg = ChangeDeviceWifi.mMyHandler.obtainMessage(ChangeDeviceWifi.mMyHandler.SUCCLINKTODEVICE);
			ChangeDeviceWifi.mMyHandler.sendMessage(msg);
			getDeviceWifiNamePass();
		}
	}
	
	/**
	 * 主动搜索Wifi名称线程启动
	 * @param value 发送监听数据
	 */
	public void startGetLocalMsg(String IP , int port ,final byte[] value){
		// Like the two-argument variant, but it also repeats the request: the sender thread writes
		// 48 bytes of value ten times, 400 ms apart (about 4 s), while this thread reads the
		// replies in getMessage.
		if(createConnection(IP, port)){
			thread=new Thread(new Runnable() {
				
				@Override
				public void run() {
					for(int i=0;i<10;i++)
			        {
						try {
			                sendMessage(value,48);	 		         
			                Thread.sleep(400);	                 
			            } catch (InterruptedException e) {
			                e.printStackTrace();
			                // An interrupt ends the resend loop early; the read loop keeps
			                // running.
			                break ;	         
			            }
			    	}
				}
			});
	        thread.start();
			getMessage();
		}
	}

	public void shutdownHttpConnect() {
		mHttpConnect.httpShutDown();
	}
	/**
	 * 判断是否有可用网络
	 * @return     true可以连接 false 不可以连接
	 */
	public boolean isConnectToService(){
		
		return mHttpConnect.isConnectByHttp("http://www.pumpco.example/");
	}
	
	public Boolean isDeviceOnLine(){
		// Boolean.valueOf gives true only for the text "true" in any letter case; null or any
		// other reply gives false.
		String temp = mHttpConnect.getIsDeviceOnLineData(PublicData.shareIntance().getDeviceOnLineBody());
		return Boolean.valueOf(temp);
	}
	
	public boolean isDeviceRegiste(){
		String temp = mHttpConnect.getIsDeviceRegisteData(PublicData.shareIntance().getIsDeviceRegisterSoapBody());
		// Only the exact reply "Enable" counts as registered; null or any other text gives false.
		return temp!=null&&temp.equals("Enable");
	}
	
	public boolean registerDeviceToServer(String barcode,String vct){
		boolean isRegisterSuccee = mHttpConnect.registeDevice(PublicData.shareIntance().getDeviceRegisterSoapBody(barcode, vct));
		return isRegisterSuccee;
	}
	/**
	 * 个体存储类 用于存储 时间 单位 剩余天数 
	 */
	public ArrayList<String> getAuthorizaStatus(){	
		return mHttpConnect.isDeviceAuthorization(PublicData.shareIntance().getSoapBodyAuthorizationTime());
	}
	
	public boolean agreeOrCancelAuthorization(String auth){
		return mHttpConnect.deviceAuthToService(PublicData.shareIntance().getSoapBodyAuthorization(auth));
	}
	
	/**
	 * 用于从服务器上获取读取持续时间，再按持续时间读取服务器上的数据
	 */
	public void startGetRemoteMsg(){	
		// The duration list is fetched first; PublicData.getSoapBody turns its records into the
		// request bodies sent below.
		String dataDuration = mHttpConnect.getRemoteDurationData(PublicData.shareIntance().getSoapBodyOfDuration());
		arrayModelDurations.clear();
		if (dataDuration != null) {
			// The reply is hex text in 10-character records (five bytes): type, page, parameter
			// type, minute and second, two characters each. Example: 30 characters give 30/2/5 = 3
			// records, at 0-9, 10-19 and 20-29. The integer division drops a trailing partial
			// record.
			for(int i = 0 ; i <dataDuration.length()/2/5 ; i++){
				ModelGetDuration model = new ModelGetDuration();
				
				model.setmCommunicateType(dataDuration.substring(i*10, i*10+2));
				model.setmCommunicatePage(dataDuration.substring(i*10+2, i*10+4));
				model.setmParaType(dataDuration.substring(i*10+4, i*10+6));
				model.setmMinute(dataDuration.substring(i*10+6, i*10+8));
				model.setmSecond(dataDuration.substring(i*10+8, i*10+10));
				Log.d("Pumpco",model.getmCommunicateType()+model.getmCommunicatePage()+model.getmParaType());
				arrayModelDurations.add(model);
			}
		}
		// The requests run one after another on the caller's thread. A null duration reply leaves
		// the list empty, and getSoapBody is still called with it.
		ArrayList<String> arrayBody = PublicData.shareIntance().getSoapBody(arrayModelDurations);
		for (int i=0; i<arrayBody.size(); i++) {
			
			getRemoteMsg(arrayBody.get(i));
		}
		
		// Online status is queried last, after all data pages have been processed.
		processIsDeviceOnLineStatus(isDeviceOnLine());
	}
	
	private void getRemoteMsg(String body){
		// The reply is a whole frame as hex text; the dispatch reads type byte 3 and page byte 4
		// of the decoded bytes.
		String dataPackage = mHttpConnect.getRemoteData(body);
		
	
		if (dataPackage != null){
			byte[] get_data = CommonTools.shareIntance().hexStr2Byte(dataPackage);
			Log.d(TAG,toHex_arry(get_data));
			String communication_type_s = toHex_single(get_data[3]);
			String communication_page_s = toHex_single(get_data[4]);
			
			// Besides 80 and D0, this path also accepts types 83 and D3 and sends them to the same
			// processors.
			if (communication_type_s.equals("80") || communication_type_s.equals("83")) {
					//机械状态命令
				Log.i("info", "communication_page_s--"+communication_page_s);
				if (communication_page_s.equals("00")) {
					// Byte 11 equal to 33 marks the timer form of 80 00, and only that form sets
					// bool8000. The plain form goes to processCategory8000 for parameter data.
					if(33 == get_data[11] ){
						processCategory8000_time(get_data);
						bool8000 = true;
					}else{
						processCategory8000(get_data);
					}
				} else if (communication_page_s.equals("01")) {
					processCategory8001(get_data);
					bool8001 = true;
				} else if (communication_page_s.equals("02")) {
					
				} else if (communication_page_s.equals("03")) {
					processCategory8003(get_data);
				}
			} else if (communication_type_s.equals("d0") 
					|| communication_type_s.equals("d3")) {
				//返回参数命令
				if (communication_page_s.equals("00")) {
					processCategoryd000(get_data);
				} else if (communication_page_s.equals("01")) {
					processCategoryd001(get_data);
					boolD001 =true;
				} else if (communication_page_s.equals("02")) {
					processCategoryd002(get_data);
				}
			}
			
			// Remote completion needs only the timer variant of 8000, plus 8001 and D001. This is
			// fewer than the six needed over the local socket; boolLoadNoticePending keeps message 1
			// to a single send.
			if (bool8000 && bool8001 && boolD001 && boolLoadNoticePending) {
				// Setting boolChangeInterface here is what lets processCategory8001 and
				// processCategoryd001 push later values to MainActivity.
				boolLoadNoticePending =false;
				boolChangeInterface =true;
				Message mess = BuffTheDataActivity.handler
						.obtainMessage(1);
				BuffTheDataActivity.handler
						.sendMessage(mess);
			}
		}		
	}

	
		/**
		 * @param deviceIP  局域网内存放IP设备的列表
		 * @param deviceNum 读取到了有响应的设备的个数
		 * 获取设备别名和端口密码
		 */
		private void getDeviceInfo(List<Object> deviceIP,int deviceNum){
			// Sequential variant of getDeviceInfoThread: it probes each collected IP in turn on
			// this thread and reports progress by list position rather than by the shared counter.
			byte[] tempCategory = new byte[2];
			int countReadByte_GD = COUNTREADBYTE;
			byte[] tempCategory8007 = new byte[79];
			byte[] macByte = new byte[6];
			
			int size = deviceIP.size();
			// With no addresses there is nothing to probe: the local device list is cleared and
			// the dialog is closed. Message 6 is still sent after the empty loop.
			if (size == 0) {
				PublicData.shareIntance().arrayLocalModelDeviceInfos.clear();
				SearchDeviceActivity.searchPro.cancel();
			}
			
			Log.i("info", "getDeviceInfo--->");
			//循环遍历IP地址
			for (int index=0; index <size ; index++) {
				ModelDeviceInfo mModelDeviceInfo = new ModelDeviceInfo();
				String IP = deviceIP.get(index).toString();		
				SocketServer sSocket = new SocketServer(IP,60000);
								
				try {
					if (sSocket.createConnection()) {

						DataInputStream inputStream = sSocket
								.getMessageStream();
						
						boolean isGet8001 = false,isGet8003 = false,isGet8004 = false;
						// Reads until pages 80 01, 80 03 and 80 04 have all arrived, the stream
						// ends, or stopThreadRunning clears boolBreakGetDevN. The flag is checked
						// only between reads, so a blocking read holds the loop until data or an
						// error arrives.
						while (boolBreakGetDevN) {
							byte[] get_data = new byte[countReadByte_GD];
							int read = 0;
							
							if (inputStream != null) {
								read = inputStream.read(get_data, 0,
										countReadByte_GD);
							} else {
								break;
							}
							// A read count of 2 or less, possible after realignment, cannot hold a
							// header; the next pass goes back to COUNTREADBYTE.
							if (countReadByte_GD > 2) {
								byte[] frame_header = { get_data[0], get_data[1] };
								
								if (toHex_arry(frame_header).equals("aa5a")) {
									
									// Byte 2 is the value later stored as the machine kind. Any
									// framed reply whose byte 2 isn't 177 drops this device, so
									// nothing is posted for it.
									if ((get_data[2] & 0xff) != 177) {
										mModelDeviceInfo=null;
										break;
									}
									
									// Page 7 frames are 79 bytes, longer than one read. The first
									// 50 bytes of this read and 29 bytes of the next form
									// tempCategory8007, which is then checked as a whole.
									if ((get_data[4] & 0xff) == 7) {
										System.arraycopy(get_data, 0, tempCategory8007, 0, 50);
										if (inputStream != null) {
											get_data = new byte[countReadByte_GD];
											read = inputStream.read(get_data, 0,
													countReadByte_GD);
											System.arraycopy(get_data, 0, tempCategory8007, 50, 29);
										}
										get_data = tempCategory8007;
										Log.d("87", toHex_arry(get_data));
									}
	
									tempCategory[0] = get_data[3];
									tempCategory[1] = get_data[4];
									Log.d("wi", toHex_arry(get_data));
									// The category string, e.g. bytes 0x80 and 0x04 giving "8004",
									// selects the frame length that isCorrectCRC checks.
									if (isCorrectCRC(get_data,
											toHex_arry(tempCategory))) {
	
										String communication_type_s = toHex_single(get_data[3]);
										String communication_page_s = toHex_single(get_data[4]);
	
										if (communication_type_s.equals("80")) {
	
											
											// 机械状态命令
	
											if (communication_page_s.equals("01")) {
												
												// Stores byte 13 of 80 01 as signed decimal text, so
												// a byte above 127 shows as a negative number.
												mModelDeviceInfo.setMachineModeSelectCode(String.valueOf(get_data[13]));
												
												isGet8001 = true;
												
											} else if (communication_page_s.equals("03")) {
												
												mUnPack.unPackTheData(get_data,"8003");
												Log.i("info", "socketWifi8003"); 
												String  strName = UnPack.get_82MachNames();
												mModelDeviceInfo.setMachineName(strName);
												
												// Bytes 5 to 10 of the 80 03 frame become the MAC,
												// written as 12 lowercase hex digits.
												System.arraycopy(get_data, 5, macByte, 0, 6);
												mModelDeviceInfo.setMachineMAC(toHex_arry(macByte));
												mModelDeviceInfo.setMachineIP(deviceIP.get(index).toString());
												//机器类型
												mModelDeviceInfo.setMachineKindCode(String.valueOf(Integer.valueOf(toHex_single((get_data[2])),16)));
												isGet8003 = true;
											}else if (communication_page_s.equals("02")) {
												
											
											}
											// Registration counts only if byte 11 and byte 32 are
											// both non-zero. Otherwise the device keeps its
											// default registration state, and 80 04 still counts
											// as received.
											if (communication_page_s.equals("04")) {
												//设备已经注册过了 注册信息里的字符必须全为0才能判断当前设备没有注册
												if (get_data[11] != 0 && get_data[32] != 0) {
													mModelDeviceInfo.setRegisted(true);
													// This goes through processCategory8004, unlike
													// getDeviceInfoThread's direct unPackTheData84 call.
													// So it may also update PublicData's current device
													// and save the device lists.
													ArrayList<String> array = processCategory8004(get_data);
													if (array == null) {
														//如果字符全部为0 或者 字符为null 设定为没有注册过
														mModelDeviceInfo.setRegisted(false);
													} else {
														//表示有barcode和vercode值
														mModelDeviceInfo.setRegisted(true);
														// changeASCALL receives half the hex length as its
														// count, e.g. 20 hex characters give 10, and the
														// result is trimmed.
														mModelDeviceInfo.setMachineBarCode(CommonTools.shareIntance().changeASCALL(array.get(0), array.get(0).length()/2).trim());
														mModelDeviceInfo.setMachineVerificationCode(CommonTools.shareIntance().changeASCALL(array.get(1), array.get(1).length()/2).trim());
													}
												} else {
													//如果注册信息全部为0 设定为没有注册过
												}
												isGet8004 = true;
											}
										}
									} else {
										Log.d("value", "not correct:"
												+ toHex_arry(get_data));
									}
								} else {
									countReadByte_GD = CorrectTheReadByte(get_data);
								}
							} else {
								countReadByte_GD = COUNTREADBYTE;
							}
							// End of stream ends the loop. The check comes after the frame is
							// processed, so data from the final read is still used.
							if (read == -1)
								break;
							
							//三个命令都已读取到就退出
							if (isGet8001 && isGet8003 && isGet8004) {
								break;
							}
						}
						// Null here means a machine kind other than 177 was seen; such devices are
						// not listed.
						if (mModelDeviceInfo != null) {
							Message mess = SearchDeviceActivity.handler.obtainMessage(1,mModelDeviceInfo);
							SearchDeviceActivity.handler.sendMessage(mess);
						}
						//读取完成了之后 挂掉
						sSocket.shutDownConnection();
					} 
					// Progress goes by list position, and index is zero-based. For two addresses
					// with deviceNum 2, the last one gives 50, which is why the finally block also
					// closes the dialog on the last index.
					progress = index * 100 / deviceNum ;
					SearchDeviceActivity.searchPro
							.setProgress(progress);
					//如果进度条显示中和是完成的情况
					if (SearchDeviceActivity.searchPro.isShowing()) {
						if (progress >= 100) {
							SearchDeviceActivity.searchPro
							.cancel();
						}
					}
				} catch (SocketException e) {
					Log.e(TAG,e.getMessage());
				} catch (IOException e) {
					Log.e(TAG,e.getMessage());
				} catch (Exception e) {
					Log.e(TAG,e.getMessage());
				} finally{
					// Runs even after exceptions, so each socket is closed, and the dialog closes
					// after the last address whatever happened.
					sSocket.shutDownConnection();
					if (index == size-1) {
						if (SearchDeviceActivity.searchPro != null
								&&
								SearchDeviceActivity.searchPro.isShowing()) {
							SearchDeviceActivity.searchPro.cancel();
						}
					}
				}
			}
			
			
			//告诉界面所有扫描完成
			Message mess = SearchDeviceActivity.handler.obtainMessage(6);
			SearchDeviceActivity.handler.sendMessage(mess);
		}
	
	public void sendMessage(byte[] message,int count){
		if (SetUpSocket != null) {
			// Does nothing when no connection is held, e.g. after a read error has nulled
			// SetUpSocket.
			SetUpSocket.sendMessage(message, count);
		}
	}
	
	/**
	 * Remote send: on a new thread, it posts the frame to the server with the current device's
	 * barcode and verification code, then calls PublicData.notifyThreadGetMsg once the send
	 * returns. A null message sends nothing.
	 */
	public void sendMessage(final byte[] message){
		Log.i("info", "sockRemoteSendMsg");
		if(message != null){
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Log.i("info", "sendMessage----->>>");
					mHttpConnect.sendDataToServer(PublicData.shareIntance().mModelDeviceInfo.getMachineBarCode(), PublicData.shareIntance().mModelDeviceInfo.getMachineVerificationCode(), message,null);
					Log.i("info", "sendMessage1111");
					
					PublicData.notifyThreadGetMsg();
				}
			}).start();
		}
	}
	
	
	/**
	 * Same remote send, but the result goes to mCallBack and notifyThreadGetMsg is not called.
	 */
	public void sendMessage(final byte[] message,final HttpCallBack mCallBack){
		
		if(message != null){
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mHttpConnect.sendDataToServer(PublicData.shareIntance().mModelDeviceInfo.getMachineBarCode(), PublicData.shareIntance().mModelDeviceInfo.getMachineVerificationCode(), message, mCallBack);
				}
			}).start();
		}
	}
	
		/**
		 * Handles a plain 80 00 frame after UnPack has parsed it: it caches the machine code,
		 * forwards parameter pages and, when the conditions hold, refreshes the timer display.
		 */
		private void getParameterDataByMachineCode(byte[] get_data){
			
				machineCode  = UnPack.getMachCods();
				
				getB1ParmaData(get_data);
				
				// The timer refresh needs byte 11 equal to 33 and byte 13 equal to 1. The screen
				// gets message 1 only when both bytes 46 and 47 differ from the cached pair, so a
				// change in just one of them posts nothing.
				if (get_data[11] == 33 && get_data[13] == 1) {
					deviceTimerSetting();
					
					if (boolTimer) {
						if (get_data[13] == 1) {
							if (TempDisplayActivity_Time_byte[0] != get_data[46]&&
									TempDisplayActivity_Time_byte[1] != get_data[47]) {
								Pack.setData8200(get_data);
								Message mess = TempDisplayActivity.myHandler
										.obtainMessage(1);
								TempDisplayActivity.myHandler
										.sendMessage(mess);
								TempDisplayActivity_Time_byte[0] = get_data[46];
								TempDisplayActivity_Time_byte[1] = get_data[47];
							}
						}
					}
				}
		}
		
		/**
		 * Read loop used while changing the device's Wi-Fi. It uses the same framing and CRC steps
		 * as getMessage, but only forwards 80 05 (name), 80 07 (password) and the D0 01 status to
		 * ChangeDeviceWifi.
		 */
		private void getDeviceWifiNamePass(){
			if (SetUpSocket != null) {
				
				int countReadByte_GM = COUNTREADBYTE;
				
				byte[] tempbyte = new byte[2];
				byte[] tempCategory8007 = new byte[79];
				
				DataInputStream inputStream = SetUpSocket
					.getMessageStream();
				// Both flags are reset here, so a stopThreadRunning call made before this point
				// does not stop the new loop.
				boolBreakGetMess = true;
				boolTimerCount = true;
				int read = 0;
				try {
					while (boolBreakGetMess) {
						byte[] get_data = new byte[countReadByte_GM];
						
						if (inputStream != null) {
							read = inputStream.read(get_data, 0,
									countReadByte_GM);
						} else {
							break;
						}
		
						if (countReadByte_GM > 2) {
							if (((get_data[0] & 0xff) == 170)
									&&
									((get_data[1] & 0xff) == 90)) {
							
								if ((get_data[4] & 0xff) == 7) {
									
									System
											.arraycopy(get_data, 0,
													tempCategory8007, 0, 50);
									
									if (inputStream != null) {
										get_data = new byte[countReadByte_GM];
										read = inputStream.read(get_data, 0,
												countReadByte_GM);
										
										System.arraycopy(get_data, 0,
												tempCategory8007, 50, 29);
									}
		
									get_data = tempCategory8007;
									
								}
		
								tempbyte[0] = get_data[3];
								tempbyte[1] = get_data[4];
								String category = toHex_arry(tempbyte);
								if (isCorrectCRC(get_data, category)) {
									
									// For type 80 frames, the MAC and machine kind are stored only
									// if ChangeDeviceWifi has none yet; later frames leave them
									// unchanged.
									if ((get_data[3] & 0xff) == 128) {
										//机械状态命令
										if(ChangeDeviceWifi.machineMac == null){
											System.arraycopy(get_data, 5, macByte, 0, 6);
											ChangeDeviceWifi.machineMac = toHex_arry(macByte);
										}
										
										if(ChangeDeviceWifi.machineKindCode == null){
											//机器类型
											ChangeDeviceWifi.machineKindCode = String.valueOf(Integer.valueOf(toHex_single((get_data[2])),16));
										}
										
										if((get_data[4] & 0xff) == 5){
											processCategory8005(get_data);
										}else if((get_data[4] & 0xff) == 7){
											processCategory8007(get_data);
										}
										
									} else if((get_data[3] & 0xff) == 208){
										//返回参数命令
										if((get_data[4] & 0xff) == 1){
											processCategoryd001_wifisetting(get_data);
										}
									}
								}
							} else {
								countReadByte_GM = CorrectTheReadByte(get_data);
							}
						} else {
							countReadByte_GM = COUNTREADBYTE;
						}
		
						if (read == -1)
							break;			
					}
				} catch (SocketException e) {
					// On any failure the connection is closed and dropped, so later local sends do
					// nothing and isConnected reports false.
					SetUpSocket.shutDownConnection();
					SetUpSocket = null;
					Log.i("TCP", "Socketwifi--SocketException----681");
					e.printStackTrace();
				} catch (IOException e) {
					SetUpSocket.shutDownConnection();
					SetUpSocket = null;
					Log.i("TCP", "Socketwifi--IOException----689");
					e.printStackTrace();
				} catch (Exception e) {
					Log.i("TCP", "Socketwifi--Exception----692");
					SetUpSocket.shutDownConnection();
					SetUpSocket = null;
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 监听实时接收机器传回来的数据包
	 */
	
	private void getMessage(){
		// Main read loop for the selected device. It runs on the caller's thread until
		// boolBreakGetMess is cleared, the stream ends or a read fails.
		Log.i("info", "getMsg");
		if(SetUpSocket != null){
            
			int countReadByte_GM = COUNTREADBYTE;
			
			byte[] tempbyte = new byte[2];
			byte[] tempCategory8007 = new byte[79];
			
			DataInputStream inputStream = SetUpSocket
				.getMessageStream();
			// Resetting boolTimerCount makes the first read of every new loop post message 4 to
			// BuffTheDataActivity.
			boolBreakGetMess = true;
			boolTimerCount = true;
			try {
				while (boolBreakGetMess) {
					byte[] get_data = new byte[countReadByte_GM];
					int read = 0;
					if (inputStream != null) {
						read = inputStream.read(get_data, 0,
								countReadByte_GM);
					} else {
						break;
					}
					// Message 4 follows the first read of any bytes, before any frame is checked.
					if(boolTimerCount){
						boolTimerCount = false;
						Message mess = BuffTheDataActivity.handler.obtainMessage(4);
						BuffTheDataActivity.handler.sendMessage(mess);
					}
	
					if (countReadByte_GM > 2) {
						if (((get_data[0] & 0xff) == 170)
								&&
								((get_data[1] & 0xff) == 90)) {
						
							// Page 7 of any type is joined from two reads into 79 bytes, as in the
							// search threads.
							if ((get_data[4] & 0xff) == 7) {
								
								System
										.arraycopy(get_data, 0,
												tempCategory8007, 0, 50);
								
								if (inputStream != null) {
									get_data = new byte[countReadByte_GM];
									read = inputStream.read(get_data, 0,
											countReadByte_GM);
									
									System.arraycopy(get_data, 0,
											tempCategory8007, 50, 29);
								}
	
								get_data = tempCategory8007;
								
							}
	
							tempbyte[0] = get_data[3];
							tempbyte[1] = get_data[4];
							String category = toHex_arry(tempbyte);
							// Frames that fail the CRC are dropped without notice, and the loop
							// goes on to the next read.
							if (isCorrectCRC(get_data, category)) {
								
								if ((get_data[3] & 0xff) == 128) {
									
									// 机械状态命令
									if ((get_data[4] & 0xff) == 0) {
										// For 80 00, byte 11 equal to 33 selects the timer form;
										// only that form sets bool8000.
										if(33 == get_data[11] ){
											processCategory8000_time(get_data);
											bool8000 = true;
										}else{
											processCategory8000(get_data);
										}
										
									} else if ((get_data[4] & 0xff) == 1) {
										
										processCategory8001(get_data);
										bool8001 = true;
									} else if ((get_data[4] & 0xff) == 2) {
										// The template of the 83 02 password write, as 80 01 is for 83 01.
										Pack.setData8202(get_data);
									} else if ((get_data[4] & 0xff) == 3) {										
										
										processCategory8003(get_data);
										bool8003 = true;
									} else if ((get_data[4] & 0xff) == 4) {
										
										processCategory8004(get_data);
										//注册信息
									} else if ((get_data[4] & 0xff) == 5) {
										
										//wifi名称
									} else if ((get_data[4] & 0xff) == 7) {
										
										//密码
									}
									
								} 
								else if((get_data[3] & 0xff) == 208){
									//返回参数命令
									if((get_data[4] & 0xff) == 0){
										processCategoryd000(get_data);
										boolD000 = true;
										
	
									}else if((get_data[4] & 0xff) == 1){
										processCategoryd001(get_data);
										boolD001 = true;
										
									}else if((get_data[4] & 0xff) == 2){
										processCategoryd002(get_data);
										boolD002 = true;
									}
								}
								
							}
						} else {
							countReadByte_GM = CorrectTheReadByte(get_data);
						}
					} else {
						countReadByte_GM = COUNTREADBYTE;
					}
	
					if (read == -1)
						break;
					
					//所有命令数据都已读取到后通知界面
					if (boolLoadNoticePending&&bool8000 && bool8001 && bool8003 
							&&boolD000&&boolD001&&boolD002) {
						
						// Local completion needs all six pages, and boolLoadNoticePending limits
						// message 1 to a single send. Clearing boolFirstGetLink changes how
						// createConnection treats a later failed connect.
						boolLoadNoticePending = false;
						boolFirstGetLink = false;
						Message mess = BuffTheDataActivity.handler.obtainMessage(1);
						
						BuffTheDataActivity.handler.sendMessage(mess);
						
										}					
				}
				
				// The loop has ended (stopped, or the unit closed the link): close the link too.
				SetUpSocket.shutDownConnection();
		
			} catch (SocketException e) {
				SetUpSocket.shutDownConnection();
				SetUpSocket = null;
				Log.i("TCP", "Socketwifi--SocketException----681");
				e.printStackTrace();
			} catch (IOException e) {
				SetUpSocket.shutDownConnection();
				SetUpSocket = null;
				Log.i("TCP", "Socketwifi--IOException----689");
				e.printStackTrace();
			} catch (Exception e) {
				Log.i("TCP", "Socketwifi--Exception----692");
				SetUpSocket.shutDownConnection();
				SetUpSocket = null;
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Chooses the next read length for realigning on the AA 5A header. If "aa5a" appears in the
	 * hex dump, the result is its byte offset, rounded down when the match starts mid-byte: hex
	 * index 21 gives 10. With no header, a 50-byte buffer gives 49 and then 50 in turn, shifting
	 * the read boundaries by one byte. A result of 2 or less makes the caller's next pass use
	 * COUNTREADBYTE.
	 */
	private int CorrectTheReadByte(byte[] get_data){
		getDataTemp = toHex_arry(get_data);
		framePositon = getDataTemp.indexOf("aa5a");
		int CreadByte  = 0; 
		
		if (framePositon != -1) {
			CreadByte = framePositon / 2;
		} else {
			if (boolReadCount) {
				
				if(get_data.length == COUNTREADBYTE){
					CreadByte = COUNTREADBYTE-1;	
				}else{
					CreadByte = COUNTREADBYTE;	
				}
				boolReadCount = false;
			} else {
				CreadByte = COUNTREADBYTE;
				boolReadCount = true;
			}
		}
		return CreadByte;
	}
	
	
	/**
	 * Clears the three loop flags. Each loop checks its flag only between reads, so a loop blocked
	 * in a read ends after the next data, end of stream or error.
	 */
	public void stopThreadRunning(){
		boolBreakGetMess = false;
		boolBreakSearchDevice = false;
		boolBreakGetDevN = false;
	}
	
	/**
	 * If MainActivity has no handler yet, the status is stored through its static setter instead
	 * of being posted as message 10.
	 */
	private void processIsDeviceOnLineStatus(Boolean isOnLine){
		if (MainActivity.handler != null) {
			Message msg = MainActivity.handler.obtainMessage(10);
			msg.obj = isOnLine;
			MainActivity.handler.sendMessage(msg);
		}else {
			MainActivity.setIsDeviceOnLine(isOnLine);
		}
	}
	
	
	/**
	 * Byte 13 equal to 32 skips the frame. Otherwise, the 12 unpacked values are, for timers 1 and
	 * 2 in turn: ON flag, hour and minute, then OFF flag, hour and minute. A flag is true only
	 * when its byte is exactly 1.
	 */
	private void processCategory8000_time(byte[] get_data)
	{		
		if(32 != get_data[13])
		{
			Log.d("800","data:"+toHex_arry(get_data));
			byte[] value = mUnPack.unPackTheData80_time(get_data);
			Log.d("800","length:"+value.length+"-->"+toHex_arry(value));
			ModelTime model = new ModelTime();
			model.setTimerNO1_ON(value[0]==0x01);
			model.setTimerNO1_ON_Hour(value[1]);
			model.setTimerNO1_ON_Minute(value[2]);
			
			model.setTimerNO1_OFF(value[3]==0x01);
			model.setTimerNO1_OFF_Hour(value[4]);
			model.setTimerNO1_OFF_Minute(value[5]);
			
			model.setTimerNO2_ON(value[6]==0x01);
			model.setTimerNO2_ON_Hour(value[7]);
			model.setTimerNO2_ON_Minute(value[8]);
			
			model.setTimerNO2_OFF(value[9]==0x01);
			model.setTimerNO2_OFF_Hour(value[10]);
			model.setTimerNO2_OFF_Minute(value[11]);
			
			// Stored in PublicData before the screens are told, so handlers that read it see the
			// new model.
			PublicData.shareIntance().setTimerOfDevice(model);
			
			Log.e("800","==================");
			Log.d("800","| Time left-->"+model.getTimeLeft(new Date(System.currentTimeMillis())));
			Log.d("800","| NO1_ONTime-->"+(model.isTimerNO1_ON()?"on ":"off ")+model.getNO1_ONTime());
			Log.d("800","| NO1_OFFTime-->"+(model.isTimerNO1_ON()?"on ":"off ")+model.getNO1_OFFTime());
			Log.d("800","| NO2_ONTime-->"+(model.isTimerNO2_OFF()?"on ":"off ")+model.getNO2_ONTime());
			Log.d("800","| NO2_OFFTime-->"+(model.isTimerNO2_OFF()?"on ":"off ")+model.getNO2_OFFTime());
			if (MainActivity.handler != null) {
				Message msg = MainActivity.handler.obtainMessage(8);
				msg.obj = model;
				MainActivity.handler.sendMessage(msg);
			}
			
			// TempDisplayActivity gets message 1 with the model here, whereas
			// getParameterDataByMachineCode sends message 1 with no object.
			if (TempDisplayActivity.myHandler != null) {
				Message msg = TempDisplayActivity.myHandler.obtainMessage(1);
				msg.obj = model;
				TempDisplayActivity.myHandler.sendMessage(msg);
			}
		}
	}	

	private void processCategory8000(byte[] get_data){
		//解析8000  后进行存储
		Log.d("80","原始："+toHex_arry(get_data));
		// UnPack keeps the parsed values in static fields, which getParameterDataByMachineCode and
		// getNewB1ParmaData then read.
		mUnPack.unPackTheData(get_data,"8000");
		
		getParameterDataByMachineCode(get_data);
	}	
	
	private void processCategory8001(byte[] get_data){
		Log.d("81",toHex_arry(get_data));
		
		Pack.setData8201(get_data); 
		
		mUnPack.unPackTheData(get_data,"8001");
		
		MainActivity.select = Integer.valueOf(UnPack.get_81MachMode());
		strsPower = UnPack.get_81MachPower();
		
		// Power text "00" means off and "01" means on; any other value leaves powerswitch
		// unchanged.
		if (strsPower.equals("00")) {
			MainActivity.powerswitch=false;
		} else if(strsPower.equals("01")){
			MainActivity.powerswitch=true;
		}
		
		// Until boolChangeInterface is set, only MainActivity's static fields are updated and no
		// screen messages are sent.
		if (boolChangeInterface) {			
			if (MainActivity.handler != null) {
				// Message 1 is sent only on a power change; MainActivity_Power starts true, so the
				// first frame that says off sends it. Message 2 (mode) is sent on every frame.
				// Message 3 is sent when any of the three set temperatures differs, and because
				// the caches start as "--", the first frame always sends it.
				if(MainActivity.powerswitch != MainActivity_Power){
					
					MainActivity.handler.sendEmptyMessage(1);
					MainActivity_Power = MainActivity.powerswitch;
				}

				MainActivity.handler.sendEmptyMessage(2);
				MainActivity_Select = MainActivity.select;			
						
				if(!(MainActivity_Tagert_auto.equals(UnPack.get_81AutoSetTemp())&&
						MainActivity_Tagert_cool.equals(UnPack.get_81CoolSetTemp())&&
						MainActivity_Tagert_warm.equals(UnPack.get_81WarmSetTemp()))
						){
					MainActivity.handler.sendEmptyMessage(3);
					MainActivity_Tagert_cool = UnPack.get_81CoolSetTemp();
					MainActivity_Tagert_warm = UnPack.get_81WarmSetTemp();
					MainActivity_Tagert_auto = UnPack.get_81AutoSetTemp();
				}					
			}
		}
	}
	
	private void processCategory8003(byte[] get_data){
		Log.d("83",toHex_arry(get_data));
		
		// Set here, so every caller records 80 03, getRemoteMsg included.
		bool8003 = true;
		
		// The name is unpacked only while RenameDeviceActivity allows UI updates; otherwise the
		// frame is only counted.
		if (RenameDeviceActivity.isCouldUpdataUI) {
			mUnPack.unPackTheData(get_data,"8003");
			String  strName = UnPack.get_82MachNames();
			
			PublicData.shareIntance().mModelDeviceInfo.setMachineName(strName);
			
			if (RenameDeviceActivity.mHandlerUI != null) {
				Message msg = RenameDeviceActivity.mHandlerUI.obtainMessage(2, strName);
				RenameDeviceActivity.mHandlerUI.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Unpacks the barcode and verification code; the array is null when the unpacker finds none.
	 * If PublicData's current device exists and isn't registered, the codes are stored on it and
	 * it is marked registered. It is then appended to the remote list and replaces any local entry
	 * with the same barcode, and both lists are saved when a context is set. The array is returned
	 * for getDeviceInfo.
	 */
	private ArrayList<String> processCategory8004(byte[] get_data){
		Log.i("tagremote", toHex_arry(get_data));
		
		ArrayList<String> array = mUnPack.unPackTheData84(get_data);
		if (PublicData.shareIntance().mModelDeviceInfo != null) {
			if (!PublicData.shareIntance().mModelDeviceInfo.isRegisted() && array != null) {
				String barcode = array.get(0);
				String vercode = array.get(1);
				Log.d("tagremote","local barcode code:"+barcode);
				Log.d("tagremote","local vercode code:"+vercode);
				
				PublicData.shareIntance().mModelDeviceInfo.setMachineBarCode(CommonTools.shareIntance().changeASCALL(barcode,barcode.length()/2).trim());
				PublicData.shareIntance().mModelDeviceInfo.setMachineVerificationCode(CommonTools.shareIntance().changeASCALL(vercode,vercode.length()/2).trim());
				PublicData.shareIntance().mModelDeviceInfo.setRegisted(true);
				PublicData.shareIntance().arrayReomteModelDeviceInfos.add(PublicData.shareIntance().mModelDeviceInfo);
				if (PublicData.shareIntance().currentContext != null) {
					CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_REMOTEDEVICELIST, PublicData.shareIntance().currentContext, PublicData.shareIntance().arrayReomteModelDeviceInfos);
				}
				for (ModelDeviceInfo localModel : PublicData.shareIntance().arrayLocalModelDeviceInfos) {
					Log.d("tagremote", "local bar code"+localModel.getMachineBarCode());
					Log.d("tagremote", "remote bar code"+PublicData.shareIntance().mModelDeviceInfo.getMachineBarCode());
					if (localModel.getMachineBarCode().equals(PublicData.shareIntance().mModelDeviceInfo.getMachineBarCode())) {
						// The remove inside the for-each is followed by break; continuing the
						// iteration after a remove would throw ConcurrentModificationException.
						PublicData.shareIntance().arrayLocalModelDeviceInfos.remove(localModel);
						PublicData.shareIntance().arrayLocalModelDeviceInfos.add(PublicData.shareIntance().mModelDeviceInfo);
						break;
					}
				}
				if (PublicData.shareIntance().currentContext != null) {
					CommonTools.saveDataInPreferences(PublicData.DEVICELIST_PREFERENCENAME, PublicData.TAG_LOCALDEVICELIST, PublicData.shareIntance().currentContext, PublicData.shareIntance().arrayLocalModelDeviceInfos);
				}
			}else {
				Log.d("tagremote", "error **********");
				if (PublicData.shareIntance().mModelDeviceInfo.isRegisted()) {
					Log.e("tagremote", "error is registed");
				}else {
					Log.e("tagremote", "error is not registed");
				}
				if (array == null) {
					Log.e("tagremote", "error array is null");
				}else {
					Log.e("tagremote", "error array is not null");
				}
			}
		}

		return array;
	}
	
	/**
	 * Posts the Wi-Fi name from 80 05 to ChangeDeviceWifi as message 4. The password from 80 07
	 * uses the same message number with its own text.
	 */
	private ArrayList<String> processCategory8005(byte[] get_data){
		
		ArrayList<String> arrayList;
		
		arrayList = mUnPack.unPackTheData85(get_data);
		
		Log.d("8005", "wifiname-->"+arrayList.get(0));
		
		Message msg = ChangeDeviceWifi.mMyHandler.obtainMessage(4, arrayList.get(0));
		ChangeDeviceWifi.mMyHandler.sendMessage(msg);
		return arrayList;
	}
	
	private ArrayList<String> processCategory8007(byte[] get_data){
		
		ArrayList<String> arrayList;
		
		arrayList = mUnPack.unPackTheData87(get_data);
		
		Log.d("8007", "password-->"+arrayList.get(0));
		
		Message msg = ChangeDeviceWifi.mMyHandler.obtainMessage(4, arrayList.get(0));
		ChangeDeviceWifi.mMyHandler.sendMessage(msg);
		
		return arrayList;
	}
	
		private void processCategoryd000(byte[] get_data){
			Log.d("d0",toHex_arry(get_data));
			
			mUnPack.unPackTheData(get_data,"D000");
			
			// Status pages go to getStatusData only while StatusActivity isn't stopped.
			if (!StatusActivity.hasStop) {
				getStatusData(get_data);
			}
			
			// For local frames, byte 11 equal to 35 fills the out table and 36 the in table,
			// directly from this frame. Remote frames arrive in halves and are assembled below;
			// the categories "23" and "24" are 35 and 36 written in hex.
			if (PublicData.shareIntance().isLocalOrRemoteDevice) {//处理原始数据
				
				if (get_data[11] == 35) {
					PublicData.shareIntance().setDoubleOut(mUnPack.unPackTheDatad0(get_data));
				}else if(get_data[11] == 36){
					PublicData.shareIntance().setDoubleIn(mUnPack.unPackTheDatad0(get_data));
				}
			}else {
				if(UnPack.get_d0ParCategory().equals("23")){
					// Valid start 32 carries the first 31 values and start 1 the next 31, and the
					// halves may arrive in either order.
					if(UnPack.get_d0ValidStart() == 32){
						System.arraycopy(UnPack.get_d0Datas(), 0, tempOut, 0, 31);
						boolOutOne = true;
					}else if(UnPack.get_d0ValidStart() == 1){
						System.arraycopy(UnPack.get_d0Datas(), 0, tempOut, 31, 31);
						boolOutTwo = true;
					}
				}else if(UnPack.get_d0ParCategory().equals("24")){
					if(UnPack.get_d0ValidStart() == 32){
						System.arraycopy(UnPack.get_d0Datas(), 0, tempIn, 0, 31);
						boolInOne = true;
					}else if(UnPack.get_d0ValidStart() == 1){
						System.arraycopy(UnPack.get_d0Datas(), 0, tempIn, 31, 31);
						boolInTwo = true;
					}
				}
				
				// Once both halves are in, all 62 texts are converted with Double.valueOf into
				// PublicData's array, and the flags are cleared so the next pair starts fresh. A
				// non-numeric text throws NumberFormatException.
				if (boolOutOne && boolOutTwo) {
					for (int i = 0,len = tempOut.length; i <len; i++) {
						PublicData.shareIntance().getDoubleOut()[i] = Double.valueOf(tempOut[i]);
					}
					boolOutOne = false;
					boolOutTwo = false;
					
				}
				
				if (boolInOne && boolInTwo) {
					for (int i = 0; i <tempIn.length; i++) {
						PublicData.shareIntance().getDoubleIn()[i] = Double.valueOf(tempIn[i]);
					}
					boolInOne = false;
					boolInTwo = false;
				}
			}
		}
		
		private void processCategoryd001_wifisetting(byte[] get_data){
			Log.d("d001",toHex_arry(get_data));
			// Byte 30 equal to 7 posts message 5 to ChangeDeviceWifi; other values are ignored.
			if ((get_data[30] & 0xff) == 7) {
				Message msg = ChangeDeviceWifi.mMyHandler.obtainMessage(5);
				ChangeDeviceWifi.mMyHandler.sendMessage(msg);
			}
		}
		
		private void processCategoryd001(byte[] get_data){
			Log.d("d1",toHex_arry(get_data));
			
			mUnPack.unPackTheData(get_data,"D001");
			
			// The shown meter follows the machine code: inlet temperature for "b1", outlet for
			// "b0". Any other code leaves it unchanged.
			if (UnPack.getMachCods().equals("b1")) {
				MainActivity.updateTempMeter = Float.valueOf(UnPack.get_d1InlTemp());   //进风温度
			} else if(UnPack.getMachCods().equals("b0")){
				MainActivity.updateTempMeter = Float.valueOf(UnPack.get_d1OutlTemp());
			}
			
			MainActivity.AmbientTempStr = UnPack.get_d1AmbTemp();//环境温度
			
			if (boolChangeInterface) {			
				if (MainActivity.handler != null) {
					
					FaultCodeData1 = UnPack.get_d1FaultCodeData1();
					FaultCodeData2 = UnPack.get_d1FaultCodeData2();
					FaultCodeData3 = UnPack.get_d1FaultCodeData3();
					FaultCodeData4 = UnPack.get_d1FaultCodeData4();
					
					Log.d("disp", "fault code0 : "+FaultCodeData1+FaultCodeData2+
							FaultCodeData3+FaultCodeData4);
							
					// All four codes at "00" means no fault. Message 7 is sent only when a fault
					// was reported before (boolFaultCode false), so it goes out once per cleared
					// fault.
					if (FaultCodeData1.equals("00")&& FaultCodeData2.equals("00") 
							&& FaultCodeData3.equals("00")&&FaultCodeData4.equals("00")) {
					
						//故障代码的确认唯一
						if(!boolFaultCode){
							
							if(FaultCodeData1.equals("00")
									&& FaultCodeData2.equals("00")
									&& FaultCodeData3.equals("00")
									&& FaultCodeData4.equals("00"))
							{
								AlarmDialog.havaFault = false;
									
								Message msg = MainActivity.handler.obtainMessage(7);
								MainActivity.handler.sendMessage(msg);
								boolFaultCode = true;
							}
						}						
						
					}else {
						
						// With a fault, the non-"00" codes are joined, e.g. "00", "E1", "00", "03"
						// gives "E103", and message 6 is sent on every such frame.
						AlarmDialog.havaFault = true;
						strbuff.delete(0, strbuff.length());

						if(!FaultCodeData1.equals("00"))
							strbuff.append(FaultCodeData1); 							
						
						if(!FaultCodeData2.equals("00"))
							strbuff.append(FaultCodeData2);
						
						if(!FaultCodeData3.equals("00"))
							strbuff.append(FaultCodeData3);
						
						if(!FaultCodeData4.equals("00"))
							strbuff.append(FaultCodeData4);
						
						MainActivity.alarmCode = strbuff.toString().trim();
						
						Message msg = MainActivity.handler.obtainMessage(6);
						MainActivity.handler.sendMessage(msg);
						
						boolFaultCode = false;						
					}
					//主界面更新温度
					if (!MainActivity_AmbientTempStr.equals(UnPack.get_d1AmbTemp())) {
						Message msg = MainActivity.handler.obtainMessage(4);
						MainActivity.handler.sendMessage(msg);
						MainActivity_AmbientTempStr = UnPack.get_d1AmbTemp();
					}
					
					// Messages 4 and 5 follow the same rule: they are sent only when the new value
					// differs from the cached one. The caches start as "--", so the first frame
					// after boolChangeInterface sends both. A change here also gives the timer tab
					// message 2 when boolTimer is set.
					if (!MainActivity_updateTempMeter_In.equals(UnPack.get_d1InlTemp()) || 
							!MainActivity_updateTempMeter_Out.equals(UnPack.get_d1OutlTemp())) {
						Message msg = MainActivity.handler.obtainMessage(5);
						MainActivity.handler.sendMessage(msg);
						if (boolTimer && TempDisplayActivity.myHandler != null) {
							TempDisplayActivity.myHandler.sendEmptyMessage(2);
						}
						MainActivity_updateTempMeter_In = UnPack.get_d1InlTemp();
						MainActivity_updateTempMeter_Out = UnPack.get_d1OutlTemp();
					}
				}
			}
			// Without the Home tab's block above (boolChangeInterface false or no MainActivity
			// handler), a change of the inlet or outlet value is told to the timer tab here.
			if (!(MainActivity_updateTempMeter_In.equals(UnPack.get_d1InlTemp()) && 
					MainActivity_updateTempMeter_Out.equals(UnPack.get_d1OutlTemp()))) {
				if (boolTimer) {
					if (TempDisplayActivity.myHandler != null) {
						Message msg = TempDisplayActivity.myHandler.obtainMessage(2);
						TempDisplayActivity.myHandler.sendMessage(msg);
					}
				}
				if (MainActivity.handler != null) {
					Message msg = MainActivity.handler.obtainMessage(9);
					MainActivity.handler.sendMessage(msg);
				}
			}
			
		}
	
		private void processCategoryd002(byte[] get_data){
			Log.d("d2",toHex_arry(get_data));
			
			// Only parses; the values stay in UnPack's static fields for other readers.
			mUnPack.unPackTheData(get_data,"D002");
		}	
	
	
	/**
	 * Always replaces SetUpSocket. On failure it is closed and nulled only while boolFirstGetLink
	 * is true, that is, before getMessage has completed a first load. After that, the unconnected
	 * SocketServer is kept, and isCloseed and isConnected report on it.
	 */
	private boolean createConnection(String ip,int port){
		SetUpSocket = new SocketServer(ip, port);
		boolean value = false;
		try {
			value = SetUpSocket.createConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!value && boolFirstGetLink){
			SetUpSocket.shutDownConnection();
			SetUpSocket = null;
			//connect faild
		}
		return value;
	}
	
	/**
	 * Returns false when there is no connection object, so "no connection" and "open" both read as
	 * not closed.
	 */
	public boolean isCloseed(){
		
		return SetUpSocket == null ? false : SetUpSocket.isClosed();
	}
	
	public boolean isConnected(){
		
		return SetUpSocket == null ? false : SetUpSocket.isConnected();
	}
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first: {0xAA, 0x5A} gives "aa5a", the
	 * text the readers search for the frame header.
	 */
	public static String toHex_arry(byte[] buffer) {// 把字节转化成16进制数 ,读取的数据放到一个字节型数组
		StringBuffer sb = new StringBuffer(buffer.length * 2);
		for (int i = 0; i < buffer.length; i++) {
			sb.append(Character.forDigit((buffer[i] & 240) >> 4, 16));// >>向右移动4
																		// 取高4位
			sb.append(Character.forDigit(buffer[i] & 15, 16));// 取底位
		}
		return sb.toString();
	}
	
	/**
	 * Gives the unsigned value in lowercase hex, padded to two digits: 5 gives "05" and -1 gives
	 * "ff".
	 */
	public static String toHex_single(byte b) {// 把字节转化成16进制数
		String temp = Integer.toHexString(b & 0XFF);
	    if(temp.length()%2!=0)
	    	temp = "0"+temp;
	    return temp;
	}
	
	/**
	 * The category picks the frame length. 80 00, D0 00, 80 03, 80 04 and 80 05 are 48 bytes with
	 * the CRC in bytes 46-47. 80 07 is 79 bytes with the CRC in its last two bytes. All others,
	 * such as 80 01 and D0 01, are 35 bytes with the CRC in bytes 33-34. The category must be
	 * lowercase, as toHex_arry produces; "D000" would fall into the 35-byte branch.
	 */
	public synchronized boolean isCorrectCRC(byte[] data, String dataTypes) {

		byte[] data_crc_cal = null;

		if (dataTypes.equals("8000") || dataTypes.equals("d000")|| dataTypes.equals("8004")
				|| dataTypes.equals("8005")|| dataTypes.equals("8003")) {

			System.arraycopy(data, 0, data_content48, 0, 46);
			System.arraycopy(data, 46, data_crc, 0, 2);
			data_CRC_Content48 = Crc.getSendBuf(toHex_arry(data_content48));

			if ((data_crc[0] == data_CRC_Content48[data_CRC_Content48.length - 2])
					&& (data_crc[1] == data_CRC_Content48[data_CRC_Content48.length - 1]))
				boolCRC = true;
			else
				boolCRC = false;

		} else if(dataTypes.equals("8007")){
			
			System.arraycopy(data, 0, data_content79, 0, 77);
			
			data_crc_cal = Crc.getSendBuf(toHex_arry(data_content79));

			// For 80 07, compareCrc compares the last two bytes of data itself, so data must be
			// exactly the 79-byte joined frame.
			boolCRC = compareCrc(data, data_crc_cal);
			
		} else {

			System.arraycopy(data, 0, data_content35, 0, 33);
			System.arraycopy(data, 33, data_crc, 0, 2);
			data_CRC_Content35 = Crc.getSendBuf(toHex_arry(data_content35));

			if ((data_crc[0] == data_CRC_Content35[data_CRC_Content35.length - 2])
					&& (data_crc[1] == data_CRC_Content35[data_CRC_Content35.length - 1]))
				boolCRC = true;
			else
				boolCRC = false;
		}

		return boolCRC;
	}
	
	private boolean compareCrc(byte[] src,byte[] dst){
		return (dst[dst.length - 2] == src[src.length - 2])
				&& (dst[dst.length - 1] == src[src.length - 1]);
	}
	
	private void deviceTimerSetting(){
			
		// Indexes 0-5 of the 80 data are: ON flag, ON hour, ON minute, OFF flag, OFF hour, OFF
		// minute. A flag other than "0" or "1" leaves the screen's flag unchanged.
		String[] tempParer = UnPack.get_80Datas();
		
		if (tempParer[0].equals("1")) {
			TempDisplayActivity.TimerOnFlag = true;
		} else if (tempParer[0].equals("0")) {
			TempDisplayActivity.TimerOnFlag = false;
		}
		
		if (tempParer[3].equals("1")) {
			TempDisplayActivity.TimerOffFlag = true;
		} else if (tempParer[3].equals("0")) {
			TempDisplayActivity.TimerOffFlag = false;
		}
		
		strTimerOnH = tempParer[1];
		strTimerOnM = tempParer[2];
		strTimerOffH = tempParer[4];
		strTimerOffM = tempParer[5];
		
		// Pads single digits, so "7" becomes "07"; non-numeric text throws NumberFormatException.
		if (Integer.valueOf(strTimerOnH) < 10) {
			strTimerOnH = "0" + strTimerOnH;
		}
		if (Integer.valueOf(strTimerOnM) < 10) {
			strTimerOnM = "0" + strTimerOnM;
		}
		if (Integer.valueOf(strTimerOffH) < 10) {
			strTimerOffH = "0" + strTimerOffH;
		}
		if (Integer.valueOf(strTimerOffM) < 10) {
			strTimerOffM = "0" + strTimerOffM;
		}	
	}
	
	/**
	 * 参数C到X的界面参数传输
	 */
	private void getB1ParmaData(byte[] get_data)
	{
		getNewB1ParmaData(get_data);
	}
	
	/**
	 * Callback for delivering a filled factory model, registered through the setters below.
	 */
	public interface ListenerFactoryUpdate{
		void updateFactory(AModelFactory mFactory);
	}
	
	public void setFactoryListener(ListenerFactoryUpdate mFactoryUpdate){
		mListenerFactoryUpdate = mFactoryUpdate;
	}
	
	public void setFactoryListenerSTO(ListenerFactoryUpdate mFactoryUpdate){
		mListenerFactoryUpdateSTO = mFactoryUpdate;
	}
	
	/**
	 * Only the parameter listener can be removed here; the status listener stays until it is
	 * replaced.
	 */
	public void removeFactoryListener(){
		mListenerFactoryUpdate = null;
	}
	
	private void getNewB1ParmaData(byte[] get_data){
		
		// Runs only while boolParame is set. The category from UnPack picks one singleton model:
		// 44 D, 45 E, 46 F, 48 H, 50 P, 52 R. Any other category sends nothing.
		if (boolParame) {
			String parCategory = UnPack.get_80ParCategory();
	
			AModelFactory mFactory = null;
			if(parCategory.equals("44")){  //44
				mFactory = FactoryModel_D.intance();
			} else if(parCategory.equals("45")){
				mFactory = FactoryModel_E.intance();
			} else if(parCategory.equals("46")){
				mFactory = FactoryModel_F.intance();
			} else if(parCategory.equals("48")){
				mFactory = FactoryModel_H.intance();
			} else if(parCategory.equals("50")){
				mFactory = FactoryModel_P.intance();
			} else if(parCategory.equals("52")){
				mFactory = FactoryModel_R.intance();
			}

			if (mFactory != null) {
				// The singleton gets the raw frame before the listener check, so its frame is
				// overwritten even when nothing is delivered.
				mFactory.mDataByte = get_data;
				processSendMsg(mFactory);
			}
		}
	}
		
		private void processSendMsg(AModelFactory mFactory){
			
			// Without a registered listener, the model is not filled from the 80 data.
			if (mListenerFactoryUpdate != null) {
				mFactory.initParameterWithDeviceData(UnPack.get_80Datas());
				mListenerFactoryUpdate.updateFactory(mFactory);
			}
		}
		
		/**
		 * Posts message num to ParameterSetActivity; its handler must already exist.
		 */
		public static void ParamHandlerUpdate(int num){
			Message mess = ParameterSetActivity.paramHandler.obtainMessage(num);
			ParameterSetActivity.paramHandler.sendMessage(mess);
		}
		
		/***************************采集数据***************************************/
		
		private void getStatusData(byte[] data){
			// Read-only status pages apply only to machine code "b1". Categories 53, 54 and 4f
			// fill FactoryModelSTO as S, T and O, notify the listener, then send StatusActivity
			// messages 1, 2 and 3.
			if (mListenerFactoryUpdateSTO != null) {
				String parCategory = UnPack.get_d0ParCategory();
				
				String machineCode = UnPack.getMachCods();
				FactoryModelSTO.intance().mDataByte = data;
				if (machineCode.equals("b1")) {
					if (parCategory.equals("53")) {//b1只读参数
						FactoryModelSTO.intance().initParameterWithDeviceData(UnPack.get_d0Datas(),FactoryModelSTO.CATEGORY_S);
						mListenerFactoryUpdateSTO.updateFactory(FactoryModelSTO.intance());
						if (StatusActivity.handler != null) {
							StatusActivity.handler.sendEmptyMessage(1);
						}
					}else if (parCategory.equals("54")) {//b1只读参数
						FactoryModelSTO.intance().initParameterWithDeviceData(UnPack.get_d0Datas(),FactoryModelSTO.CATEGORY_T);
						mListenerFactoryUpdateSTO.updateFactory(FactoryModelSTO.intance());
						if (StatusActivity.handler != null) {
							StatusActivity.handler.sendEmptyMessage(2);
						}
					}else if (parCategory.equals("4f")) {//b1只读参数
						FactoryModelSTO.intance().initParameterWithDeviceData(UnPack.get_d0Datas(),FactoryModelSTO.CATEGORY_O);
						mListenerFactoryUpdateSTO.updateFactory(FactoryModelSTO.intance());
						if (StatusActivity.handler != null) {
							StatusActivity.handler.sendEmptyMessage(3);
						}
					}
				}
			}
		}
		
		/**
		 * 多线程 记录设备IP
		 * @param ip
		 */
	    public void Ping(String ip,boolean startGetName) throws Exception{
	    	// Same throttle pattern as searchDevice, with a limit of 40; it blocks the caller
	    	// while more probes are running.
	    	while (threadCount > 40) {
				Thread.sleep(100);
			}
		    IncThreadcount();
		    Thread.sleep(60);
	    	PingIp thread = new PingIp(ip,startGetName);
	    	listThread.add(thread);
	    	thread.start();
	    }
	    
	    /**
		 * 将IP记为有响应的设备并更新进度
		 */
	    class PingIp extends Thread{
	    	
	    	private String ip;
	    	private boolean startGetName = false;
	    	private int progressTemp = 0;
	    	public PingIp(String ip,boolean startGetName) {
				super();
				this.ip = ip;
				this.startGetName = startGetName;
			}

			@Override
			public void run() {
				boolean status = true;
				
				// Records the address in the shared deviceIPw list and counts it in deviceNum
				// before releasing its thread slot.
				if (status) {
					deviceIPw.add(ip); 
					deviceNum+=1;
					Log.d("info", "找到设备："+ip);
				}else {
					Log.d("wi", ip+"无响应");
				}
				DecThreadcount();
				
				// With startGetName, the whole deviceIPw list collected so far is probed one
				// address at a time on this thread through getDeviceInfo.
				if (startGetName) {
					Log.i("info", "startGetName");
					getDeviceInfo(deviceIPw, deviceNum);
				}
				
	 			// Progress is measured over countDev plus the addresses found: 10 finished probes
	 			// with 6 found gives 1000/260 = 3. progressTemp keeps this thread from moving the
	 			// bar backwards.
	 			progress = countdevice.get()*100/(countDev+deviceNum) ;
				if (progress >= progressTemp) {
					if (SearchDeviceActivity.searchPro != null) {
						SearchDeviceActivity.searchPro
						.setProgress(progress);
						progressTemp = progress;
					}
				}

				// When no probe is running, the finished counter resets for the next search.
				if (threadCount == 0) {
					countdevice.getAndSet(0);
				}
			}
	    }
	    
	/**
	 * One probe thread per address from searchDevice. It connects on port 60000, gathers pages 80
	 * 01, 80 03 and 80 04 into a ModelDeviceInfo and posts it as message 1, unless the machine
	 * kind byte isn't 177.
	 */
	class getDeviceInfoThread extends Thread {

		private String IP;

		public getDeviceInfoThread(String IP) {

			this.IP = IP;
		}
		
		@Override
		public void run() {		
			
			byte[] tempCategory = new byte[2];
			int countReadByte_GD = COUNTREADBYTE;
			byte[] tempCategory8007 = new byte[79];
			byte[] macByte = new byte[6];
			boolean isGet8001 = false,isGet8003 = false,isGet8004 = false;
			ModelDeviceInfo mModelDeviceInfo = new ModelDeviceInfo();
			Log.d("info", "deviceIP:"+IP);
			SocketServer sSocket = new SocketServer(IP,60000);		
							
			try {
				if (sSocket.createConnection()) {
					
					
					Log.d("info", "connected:"+IP);
					DataInputStream inputStream = sSocket
							.getMessageStream();
										
					while (boolBreakGetDevN) {
						
						// Checked before reading, so the thread stops as soon as the three pages
						// are in, without waiting for another frame.
						if (isGet8001 && isGet8003 && isGet8004) {
							break;
						}
						
						byte[] get_data = new byte[countReadByte_GD];
						int read = 0;
						
						if (inputStream != null) {
							read = inputStream.read(get_data, 0,
									countReadByte_GD);
						} else {
							break;
						}
						if (countReadByte_GD > 2) {
							byte[] frame_header = { get_data[0], get_data[1] };
							
							if (toHex_arry(frame_header).equals("aa5a")) {
								
								if ((get_data[2] & 0xff) != 177) {
									mModelDeviceInfo=null;
									break;
								}
								
								if ((get_data[4] & 0xff) == 7) {
									System.arraycopy(get_data, 0, tempCategory8007, 0, 50);
									if (inputStream != null) {
										get_data = new byte[countReadByte_GD];
										read = inputStream.read(get_data, 0,
												countReadByte_GD);
										System.arraycopy(get_data, 0, tempCategory8007, 50, 29);
									}
									get_data = tempCategory8007;
									Log.d("87", toHex_arry(get_data));
								}

								tempCategory[0] = get_data[3];
								tempCategory[1] = get_data[4];
								Log.d("wi", toHex_arry(get_data));
								if (isCorrectCRC(get_data,
										toHex_arry(tempCategory))) {

									String communication_type_s = toHex_single(get_data[3]);
									String communication_page_s = toHex_single(get_data[4]);

									if (communication_type_s.equals("80")) {

										
										// 机械状态命令

										if (communication_page_s.equals("01")) {
											
											mModelDeviceInfo.setMachineModeSelectCode(String.valueOf(get_data[13]));
											
											isGet8001 = true;
											
										} else if (communication_page_s.equals("03")) {
											
											mUnPack.unPackTheData(get_data,"8003");
											Log.i("info", "socketWifi8003"); 
											String  strName = UnPack.get_82MachNames();
											mModelDeviceInfo.setMachineName(strName);
											
											System.arraycopy(get_data, 5, macByte, 0, 6);
											mModelDeviceInfo.setMachineMAC(toHex_arry(macByte));
											mModelDeviceInfo.setMachineIP(IP);
											//机器类型
											mModelDeviceInfo.setMachineKindCode(String.valueOf(Integer.valueOf(toHex_single((get_data[2])),16)));
											isGet8003 = true;
										}else if (communication_page_s.equals("02")) {
											
										
										}
										if (communication_page_s.equals("04")) {
											//设备已经注册过了 注册信息里的字符必须全为0才能判断当前设备没有注册
											if (get_data[11] != 0 && get_data[32] != 0) {
												mModelDeviceInfo.setRegisted(true);
												ArrayList<String> array = mUnPack.unPackTheData84(get_data);
												if (array == null) {
													//如果字符全部为0 或者 字符为null 设定为没有注册过
													mModelDeviceInfo.setRegisted(false);
												} else {
													//表示有barcode和vercode值
													mModelDeviceInfo.setRegisted(true);
													mModelDeviceInfo.setMachineBarCode(CommonTools.shareIntance().changeASCALL(array.get(0), array.get(0).length()/2).trim());
													mModelDeviceInfo.setMachineVerificationCode(CommonTools.shareIntance().changeASCALL(array.get(1), array.get(1).length()/2).trim());
												}
											} else {
												//如果注册信息全部为0 设定为没有注册过
											}
											isGet8004 = true;
										}
									}
								}
							} else {
								countReadByte_GD = CorrectTheReadByte(get_data);
							}
						} else {
							countReadByte_GD = COUNTREADBYTE;
						}
						if (read == -1)
							break;				
					}
					if (mModelDeviceInfo != null) {
						Message mess = SearchDeviceActivity.handler.obtainMessage(1,mModelDeviceInfo);
						SearchDeviceActivity.handler.sendMessage(mess);
					}
					//读取完成了之后 挂掉
					sSocket.shutDownConnection();
				} 
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block runs for every probe, reachable or not. So countdevice counts
				// every address, and the last thread to finish (countdevice equal to deviceNum)
				// closes the dialog and posts message 6. DecThreadcount comes last, so
				// searchDevice's throttle frees the slot only after this bookkeeping.
				sSocket.shutDownConnection();
				updateCounter();
				
				// Example: 127 of 254 finished gives 12700/254 = 50.
				progress = countdevice.get()*100/deviceNum ;
				SearchDeviceActivity.searchPro
						.setProgress(progress);
				//如果所有数据读取完成或者是进度条显示中和是完成的情况
				if (SearchDeviceActivity.searchPro.isShowing()) {
					if (progress >= 100) {
						SearchDeviceActivity.searchPro
						.cancel();
					}
				}
				
				if (countdevice.get() == deviceNum) {
					if (SearchDeviceActivity.searchPro != null
							&&
							SearchDeviceActivity.searchPro.isShowing()) {
						SearchDeviceActivity.searchPro.cancel();
					}
					Log.i("info", "socketWifi--getDeviceInfo");
					//告诉界面所有扫描完成
					Message mess = SearchDeviceActivity.handler.obtainMessage(6);
					SearchDeviceActivity.handler.sendMessage(mess);
				}
				DecThreadcount();
			}
		}
	}
}
