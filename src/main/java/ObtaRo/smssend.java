/*
 * Wraps a native GSM modem library through JNI and adds helpers that turn a string into big-endian
 * two-byte characters, bytes into lowercase hex, and groups of four hex digits back into
 * characters. The main routine reads the modem's serial info and initializes the modem. It then
 * sends one message whose body comes from getUNIByteArray with format 8, reads the stored
 * messages, and decodes the text of records flagged 8 with HexToBuf. GSMModemRelease runs after
 * the loop, and GSMModemGetErrorMsg is read after each failing call.
 */
package ObtaRo;

public class smssend {
	static {
		System.loadLibrary("ObtaRo"); 
	}
	
	// 初始化GSM电话卡设备
	public native boolean GSMModemInitNew(String devicename, String baudrate, 
			String pinflag, String type, boolean reset, String sn);

	// 获取GSM设备的SN信息
	public native String GSMModemGetSnInfoNew(String szport, String lpbaud);
	
	// 直接发送短消息
	public native boolean GSMModemSMSsend(String destaddr, int Fmt,
			byte[] content, String number, boolean bSdr);

	// 读取GSM设备中的全部信息
	public native String[] GSMModemSMSReadAll(int index);
	
	// 获取设备错误信息
	public native String GSMModemGetErrorMsg();
	
	// 获取设备设备名称
	public native String GSMModemGetDevice();
	
	// 获取设备的波特率
	public native String GSMModemGetBaudrate();
	
	// 检查设备是否已连接
	public native boolean GSMModemIsConn();
	
	
	// 释放资源
	public native void GSMModemRelease();
	
	/**
	 * 将字符串转化成UNICODE多国字符格式字节数组 instr 为源字符串
	 */
	public static byte[] getUNIByteArray(String instr) {
		// Each UTF-16 code unit becomes two bytes, high byte first: "A" (0x0041) gives 0x00, 0x41.
		int charlen = instr.toCharArray().length;
		byte result[] = new byte[charlen * 2]; // UNICODE编码每字符占2字节

		int j = 0;
		for (int i = 0; i < charlen; i++) { // 逐字符处理
			int tempi = instr.charAt(i);

			result[j++] = ((byte) ((tempi >> 8) & 0xFF)); // high-byte
			result[j++] = ((byte) (tempi & 0xFF)); // low-byte
		}

		return (result) ;
	}

	/**
	 * 将 UNICODE多国字符格式转化成字符串,中文则为GB2312 【异常未处理】
	 */

	public static String getGBString(byte unibyte[]) {
		String result = null;

		int charlen = unibyte.length;
		char tochar[] = new char[charlen / 2];

		int i = 0, j = 0;

		// The body advances i a second time, so each pass consumes one byte pair; with an
		// odd-length array the last pass writes past tochar and throws
		// ArrayIndexOutOfBoundsException.
		for (; i < charlen; i++) /* 逐字符解析 */{
			int tempi = unibyte[i++];
			// Masking with 0xFF00 after the shift drops the sign bits a negative byte brings in.
			tochar[j] = (char) ((tempi << 8) & 0xFF00); // high-byte
			tempi = unibyte[i];
			tochar[j] |= tempi & 0xFF; // low-byte
			j++;
		}

		result = new String(tochar);

		return (result);
	}

	

	public static char[] byteToHex = {
	'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/**
	 * 以16进制方式显示缓冲字节数组
	 */

	public static String bufToHex(byte temp[]) {
		char ch[] = new char[temp.length * 2];
		int j = 0;
		for (int i = 0; i < temp.length; i++) {
			// The & 0xF turns a negative byte's sign-extended shift into a valid index: 0xAB (-85)
			// >> 4 is -6, and -6 & 0xF is 10, giving 'a'.
			ch[j++] = byteToHex[(temp[i] >> 4) & 0xF];
			ch[j++] = byteToHex[temp[i] & 0xF];
		}
		return (new String(ch));
	}

	// HEX字符串转换
	public static String HexToBuf(String text) {
		int i, j, count = 0, k = 0;
		char temp[] = text.toCharArray();

		// Four hex digits make one char; rounding up leaves room for a trailing partial group.
		char tmp[] = new char[(temp.length + 3) / 4];

		for (i = 0; i < temp.length; i++) {

			// Only lowercase digits match; an unmatched character leaves j at 16, which every mask
			// below reduces to 0.
			for (j = 0; j < byteToHex.length; j++) {
				if (temp[i] == byteToHex[j])
					break;
			}
			// count is the digit position within the group: "4f60" builds 0x4000, 0x4F00, 0x4F60,
			// then 0x4F60 again, and k moves on.
			if (count == 0) {
				tmp[k] |= ((j << 12) & 0xF000);
				tmp[k] = (char) (tmp[k] & 0xF000);
				count++;
				continue;
			}
			if (count == 1) {
				tmp[k] |= ((j << 8) & 0xF00);
				tmp[k] = (char) (tmp[k] & 0xFF00);
				count++;
				continue;
			}
			if (count == 2) {
				tmp[k] |= ((j << 4) & 0xF0);
				tmp[k] = (char) (tmp[k] & 0xFFF0);
				count++;
				continue;
			}
			tmp[k] |= (j & 0xF);
			tmp[k] = (char) (tmp[k] & 0xFFFF);
			count = 0;
			k++;
		}
		try {
			return (new String(tmp));

		} catch (Exception uee) {
			
			System.out.println(uee.toString());
		}
		return null;
	}
	
	public static void main(String argv[]) {
		smssend modem = new smssend();
		String lpDevice = "COM1";
		String lpBaud = "9600";
		// 获取GSM设备的SN信息
		String sninfo = modem.GSMModemGetSnInfoNew(lpDevice, lpBaud);
		if (sninfo == null) {
			System.out.println("GSMModemGetSnInfo: connect failed! Error="
					+ modem.GSMModemGetErrorMsg());
		}	
		System.out.println("GSMModemGetSnInfo="+sninfo);
		
		String sn = "XXXX-XXXX-XXXX-XXXX";
		String text1 = "HELLO!优邮与短信服务完美结合，实现了邮件提醒、短信收发邮件、群发双向短信等服务！"; //8
		String sendnum = "13800000000";
		byte[] sendtest = getUNIByteArray(text1);
		try {
			System.out.println("GSMModemInit:connecting ... ...");
			if (modem.GSMModemInitNew(null, null, null, "GSM", false, sn) == false) {

				System.out.println("GSMModemInit: connect failed! Error="
						+ modem.GSMModemGetErrorMsg());
			}
			int Count = 1;
			// Count starts at 1, so the body runs once; continue jumps to the test, which then
			// ends the loop.
			while (Count-- > 0)
			{

				// Because of short-circuiting, re-initialization is tried only when the modem
				// reports no connection.
				if (modem.GSMModemIsConn() == false
						&& modem.GSMModemInitNew(null, null, null, null, false, sn) == false) {
					System.out.println("GSMModemInit: connect failed! Error="
							+ modem.GSMModemGetErrorMsg());
					continue;
				}

				System.out
						.println("GSMModemSMSsend：Send sms through modem, .........");
				// Format 8 matches the two-byte big-endian body built by getUNIByteArray.
				if (modem.GSMModemSMSsend(null, 8, sendtest, sendnum, false)) {
					System.out.println("GSMModemSMSsend: Success!");
				} else {
					System.out.println("GSMModemSMSsend: failed! ERROR="
							+ modem.GSMModemGetErrorMsg());
				}
				
				
				System.out.println("GSMModemSMSReadAll：Recieve ......................");				
				
				String[] allmsg = modem.GSMModemSMSReadAll(0);
				
				for (int kk = 0; allmsg!=null &&kk < allmsg.length; kk++) {
					
					
					if (allmsg[kk]!=null) {
						// Records are expected as number#flag#text; any other field count is
						// skipped silently.
						String[] tmp = allmsg[kk].split("#");
						String recvnum, recvtext,codeflg;
						if (tmp!=null && tmp.length==3) {
							recvnum = tmp[0];
							codeflg = tmp [1];
							recvtext = tmp[2];
							// Flag "8" marks text sent as hex of two-byte characters, which
							// HexToBuf rebuilds.
							if (recvtext != null	&& codeflg.equalsIgnoreCase("8")) {
								
								recvtext = HexToBuf(recvtext);
							}
							System.out.println("recieve: telephone="+recvnum+",Content="+recvtext);
						}												
					}

				}
				
				
				
				if (allmsg==null) {
					System.out.println("GSMModemSMSstore: ERROR = "				
							+ modem.GSMModemGetErrorMsg());
				}
			}
			modem.GSMModemRelease();
		} catch (Exception e) {
			e.printStackTrace();
	
		}
	}
}
