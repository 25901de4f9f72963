package com.xm.video;

import com.xm.NetSdk;

public class RGBToBMP
{
	private byte []mNalBuf;
	private int mNalBufUsed = 0;
	private int mSockBufUsed = 0;
	/**
	 * mTrans holds the last four bytes read and equals 1 exactly when they are 00 00 00 01. It
	 * starts at 0x0f0f0f0f so nothing matches before four real bytes are in. A negative byte
	 * sign-extends, but those high bits are shifted out before a match is possible.
	 */
	private int mTrans = 0xf0f0f0f;
	private int mnalLen;
	private boolean mbFirst;
	private boolean mbFindSPS;
	
	public byte[]mPixel;
	
	private byte[] mDecoderLock = new byte[1];
	private NetSdk mNetSdk = null;
	
	private OnDecodeResultListener mResultLs;

	public RGBToBMP()
	{
		mNetSdk = NetSdk.getInstance();
	}

	public void init()
	{
		mNalBuf = new byte[200*1024];
		
		mNalBufUsed = 0;
    	mSockBufUsed = 0;
    	mTrans = 0xf0f0f0f;
    	
    	mbFirst = true;
    	mbFindSPS = true;
    	mPixel =null;
	}
	
	
	public int InitDecoder(int width, int height,int rate,int decoderHandle)
	{
		synchronized (mDecoderLock)
		{
			return mNetSdk.InitDecoder(width, height, rate, decoderHandle);
		}
	}
	
	public int UninitDecoder(int decoderHandle)
	{
		synchronized (mDecoderLock)
		{
			return mNetSdk.UninitDecoder(decoderHandle);
		}
	}

	/*
	 * Releases the buffers
	 */
	public void releaseDecoder( )
	{
		mNalBuf = null;
		mPixel = null;
	}
	
	/*
	 * Allocates the output pixel buffer
	 */
	public void createPixel(int length)
	{
		if( length > 0 )
		{
			mPixel = new byte[length];
		}
	}
	
	public byte[] getPixel()
	{
		return mPixel;
	}
	
	public void setSockBufUsed( int s )
	{
		mSockBufUsed = s;
	}
	
	public int  getSockBufUsed()
	{
		return mSockBufUsed;
	}
	
	/*
	 * Splits the stream into NAL units and feeds them to the decoder
	 */
	public void inputData(int decoderHandle,int nPlayState,byte[] sockbuf,int sockBufLen)
	{
		int sockRemain;
		sockRemain = sockBufLen;
		int ret = 0;
		// mSockBufUsed is only ever advanced here, so after a call it equals sockBufLen, and the
		// caller must reset it with setSockBufUsed before passing a new buffer. init must have run
		// first, since it allocates mNalBuf.
		while(sockRemain-mSockBufUsed > 0 && nPlayState != 0)	
		{
			mnalLen = MergeBuffer(mNalBuf, mNalBufUsed, sockbuf, mSockBufUsed, sockRemain-mSockBufUsed);
			mNalBufUsed+=mnalLen;
			mSockBufUsed+=mnalLen;
			
			if( mTrans != 1 && mNalBufUsed >= mNalBuf.length )
			{
				//NAL unit larger than the buffer: drop it and wait for the next start code
				mNalBuf[0]=0;mNalBuf[1]=0;mNalBuf[2]=0;mNalBuf[3]=1;
				mNalBufUsed = 4;
				mbFirst = true;
			}
			
			while( mTrans == 1 )
			{
				mTrans = -1;//reset start code scan
				
				if(mbFirst )//the first start flag
				{						
					mbFirst = false;	
				}
				else  //a complete NAL data, include 0x00000001 trail.
				{
					// While mbFindSPS is set, every unit whose type (the low 5 bits after the
					// start code) is not 7 is dropped, so decoding begins at the first type-7
					// unit, the sequence parameter set.
					if(mbFindSPS)
					{
						if( (mNalBuf[4] & 0x1f) != 7 )
						{
							mNalBuf[0] = 0;
							mNalBuf[1] = 0;
							mNalBuf[2] = 0;
							mNalBuf[3] = 1;
							mNalBufUsed = 4;
							break;
						}
						else
						{
							mbFindSPS =false;
						}
					}
					
					synchronized (mDecoderLock)
					{
						if(nPlayState != 0)
						{
							// The buffer starts with the previous start code and ends with the one
							// just found, so the trailing four bytes are left out of the length.
							ret = mNetSdk.DecoderNal(mNalBuf, mNalBufUsed-4, mPixel, decoderHandle);
							if(ret > 0 && mResultLs !=null)
							{
								mResultLs.onDecodeResult();
							}
						}
					}
				}
				
				//NAL buffer reset
			    mNalBuf[0]=0;mNalBuf[1]=0;mNalBuf[2]=0;mNalBuf[3]=1;
			    mNalBufUsed = 4;
				
			}
		}
		
	}
	
	int  MergeBuffer( byte[]NalBuf, int NalBufUsed, byte[]SockBuf, int SockBufUsed, int SockRemain)
	{
		int i = 0;
		byte Temp=0;
		// Copying stops at whichever is smaller, the unconsumed input or the free NAL space. The
		// return value includes the start code's last byte.
		int limit = Math.min(SockRemain, NalBuf.length - NalBufUsed);
		for (i = 0; i < limit; i++)
		{								
			Temp = SockBuf[i + SockBufUsed];
			NalBuf[i + NalBufUsed] = Temp;					
			mTrans <<= 8;
			mTrans |= Temp;
			if (mTrans == 1)// find end
			{
				
				i++;
				break;
			}
		}
		return i;
	}

	public void setOnDecodeResultListener( OnDecodeResultListener resultLs)
	{
		mResultLs = resultLs;
	}
	
	public interface OnDecodeResultListener
	{
		void onDecodeResult();
	}

}
