/*
 * Checks data against an expected MD5 value, where the data is a file, a stream, a string or a
 * byte array. Each check hashes the data with the JDK MessageDigest, turns the digest into a
 * string through the subclass's makeMD5String, and compares both strings lowercased. The file and
 * string overloads hand off to the stream and byte-array overloads. Every path returns false
 * rather than throwing when input is empty or null, or when reading or the algorithm fails.
 * getDefault returns the one subclass shown here.
 */
package com.quavivik.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *MD5校验器<br>
 *<br>比较时忽略大小写
 */
public abstract class MD5Checksum {
	/**
	 * Sets the chunk size for stream hashing; it changes how many read calls are made, not the
	 * digest.
	 */
	private static final int BUFFER = 1024;
	
	/**
	 * 获取默认的MD5计算器，内部使用{@link SecurityUtils.MD5}计算器
	 * @return MD5Checksum
	 */
	public static MD5Checksum getDefault(){
		return new DefaultMD5Checksum();
	}
	
	/**
     * 提供MD5算法的信息摘要
     * @throws NoSuchAlgorithmException 抛出异常
     * @return MessageDigest
     */
    private MessageDigest messageDigest() throws NoSuchAlgorithmException {
        // A new MessageDigest is made per call, so no digest state carries over between checks or
        // is shared by concurrent calls.
        return MessageDigest.getInstance("MD5");
    }
	
	/**
	 * 根据源文件来获取MD5值，在内部计算出来之后再比较
	 * @param MD5 指定的MD5
	 * @param file 源文件
	 * @return boolean
	 */
	public boolean check(String MD5, File file){
		boolean valid = false;
		if(TextUtils.isEmpty(MD5) || null == file){
			return valid;
		}
		try {
			// The stream opened here is closed by the stream overload's finally block; a missing
			// file is printed and gives false.
			valid = check(MD5, new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return valid;
	}
	
	/**
	 * 根据源文件流来获取MD5值，在内部计算出来之后再比较，结束后关闭流
	 * @param MD5 指定的MD5
	 * @param is 源文件流
	 * @return boolean
	 */
	public boolean check(String MD5, InputStream is){
		boolean valid = false;
		if(TextUtils.isEmpty(MD5) || null == is){
			return valid;
		}
		
	    byte[] mBuffer = new byte[BUFFER];
		try {
			MessageDigest md = messageDigest();
			int len;
			// Only the len bytes filled by each read are hashed, so a final short read of 300 of
			// 1024 bytes does not add stale buffer bytes.
			while(-1 != (len = is.read(mBuffer))){
				md.update(mBuffer, 0, len);
			}
			byte[] digest = md.digest();
			final String tmpMD5 = makeMD5String(digest).toLowerCase();
			
			// An expected value written in upper-case hex still matches, since both sides are
			// lowercased.
			valid = MD5.toLowerCase().equals(tmpMD5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// The caller's stream is closed on every outcome, including a read failure, so it
				// cannot be reused afterwards.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return valid;
	}
	
	/**
	 * 根据源文件字符串来获取MD5值，在内部计算出来之后再比较
	 * @param MD5 指定的MD5
	 * @param data 源文件字符串
	 * @return boolean
	 */
	public boolean check(String MD5, String data){
		boolean valid = false;
		// An empty string returns false before hashing, whereas the byte-array overload hashes an
		// empty array.
		if(TextUtils.isEmpty(MD5) || TextUtils.isEmpty(data)){
			return valid;
		}
		
		// getBytes uses the platform default charset, so non-ASCII text is hashed as whatever
		// bytes that charset produces.
		return check(MD5, data.getBytes());
	}
	
	/**
	 * 根据源数据字节数组来获取MD5值，在内部计算出来之后再比较
	 * @param MD5 指定的MD5
	 * @param data 源数据字节数组
	 * @return boolean
	 */
	public boolean check(String MD5, byte[] data){
		boolean valid = false;
		if(TextUtils.isEmpty(MD5) || null == data){
			return valid;
		}
		
	    try {
			MessageDigest md = messageDigest();
			md.update(data);
		
			final byte[] digest = md.digest();
			final String tmpMD5 = makeMD5String(digest).toLowerCase();
			
			valid = MD5.toLowerCase().equals(tmpMD5);
			return valid;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return valid;
	}
	

	/**
	 * 以摘要字节数组来创建MD5值String
	 * @param digest
	 * @return
	 */
	protected abstract String makeMD5String(byte[] digest);
	
	/**
	 * 默认的MD5校验器，使用{@link SecurityUtils.MD5}计算
	 */
	private static class DefaultMD5Checksum extends MD5Checksum{

		@Override
		protected String makeMD5String(byte[] digest) {
			// Produces the string that check lowercases before comparing.
			return SecurityUtils.MD5.to32HexString(digest);
		}
		
	}
}
