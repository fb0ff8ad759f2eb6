/*
 * Encrypts and decrypts strings using a key taken from a 32-character hex digest. encryptInfo
 * hashes a time-based string, derives an 8-character key from that digest through code_table,
 * encrypts with the fixed iv, and appends the digest to the hex ciphertext. decryptInfo splits
 * that digest off the end and derives the same key again, so both sides must share code_table and
 * iv.
 */
package cn.cyvero.QstApp.encrypt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;

public class EncryptUtil {
		/**
		 * Each row lists eight decimal character positions, 0 to 31, into the 32-character digest.
		 * getSecretKey picks one row.
		 */
		private static String[][] code_table=new String[][]
		{
			{"03","05","02","08","12","09","14","22"},
			{"01","16","09","24","23","07","00","18"},
			{"07","03","05","17","01","06","25","27"},
			{"16","03","07","25","09","02","05","24"},
			{"03","08","16","23","28","04","22","05"},
			{"02","27","03","30","25","09","17","10"},
			{"31","06","21","24","23","12","03","20"},
			{"05","26","13","09","15","02","19","30"}
		};
		
		private static byte[] iv={1, 2, 3, 4, 5, 6, 7, 8};
		
		//获取根据MD5摘要生成的密钥
		public static String getSecretKey(String message)
		{
			// Any input that is not exactly 32 characters gives an empty key.
			if(message!=null && message.length()==32)
			{
				int temp=Integer.parseInt(message.substring(31, 32), 16);//根据十六进制生成十进制数
				// Example: if the last hex digit is 'c', that is 12, and 12 % 8 = 4, so row 4 is
				// used.
				temp=temp%8;//选择哪列,数组的位置
				String secret="";
				String[] select=code_table[temp];
				for(String i: select)
				{
					int temp2=Integer.parseInt(i);
					// Each entry picks one character of the digest, so the key is always 8
					// characters long.
					secret+=message.substring(temp2, temp2+1);
				}
				return secret;
			}
			else
			{
				return "";
			}
		}
		
		//解密
		public static String decryptInfo(String encode_content) throws Exception
		{
			// The input must be longer than the 32-character digest suffix, or there is no
			// ciphertext to decrypt.
			if(encode_content.length()<= 32)
			{
				return "";
			}
			else
			{
				// The last 32 characters are the digest that encryptInfo appended, and the rest is
				// the hex ciphertext.
				String key=encode_content.substring(encode_content.length()-32, encode_content.length());
				String code=encode_content.substring(0, encode_content.length()-32);
				String secretKey=getSecretKey(key);
				String temp=Cryptos.desDecrypt(Encodes.decodeHex(code), secretKey.getBytes(), iv);
				return temp;
			}
		}
		
		public static String encryptInfo(String str) throws IOException
		{
			Date dt = new Date();
			// Milliseconds since the epoch change on every call, so each call gets a new digest
			// and key.
			String timeflag="QDUM"+dt.getTime();
			//生成MD5摘要,根据当前时间，不断变化
			byte[] md5=Digests.md5(new ByteArrayInputStream(timeflag.getBytes()));
			// An MD5 digest is 16 bytes, giving 32 hex characters, which is the length
			// getSecretKey and decryptInfo expect.
			String md5String=Encodes.encodeHex(md5);
			String secretKey=getSecretKey(md5String);
			byte[] secretBytes=Cryptos.desEncrypt(str.getBytes(), secretKey.getBytes(), iv);
			// The layout is hex ciphertext followed by the 32-character digest, and decryptInfo
			// relies on this order.
			String returnString=Encodes.encodeHex(secretBytes)+md5String;
			return returnString;
	}

}
