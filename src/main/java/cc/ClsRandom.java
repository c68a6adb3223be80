package cc;

import java.util.Random;

/**
 * 乱数クラス
 *
 */
public class ClsRandom
{
//	Variable ----------------------------------------------------------------------------
	static private Random mRand = null;
//	Static ------------------------------------------------------------------------------
	/**
	 * 乱数のRandomクラスの種を設定<br>
	 * 
	 * 乱数発生器Randomを作成/更新<br>
	 * 以降、getRndで乱数を取得<br>
	 * 
	 * @param loSeed 種
	 */
	static public void setRnd(long loSeed)
	{
		// Replaces any earlier generator. getRnd throws a NullPointerException until this has been
		// called once.
		mRand = new Random(loSeed);
	}
	/**
	 * 乱数を取得<br>
	 * 
	 * 事前にsetRndで種を設定する事
	 * 
	 * @return 乱数
	 */
	static public long getRnd()
	{
		long loRand = mRand.nextLong();
		return loRand;
	}
	/**
	 * 乱数を取得<br>
	 * 
	 * 事前にsetRndで種を設定する事
	 * 
	 * @param inLimit 上限(この値を含まない)
	 * @return 乱数
	 */
	static public long getRnd(int inLimit)
	{
		// Returns a value from 0 to inLimit-1. inLimit must be positive, or nextInt throws.
		int inRand = mRand.nextInt(inLimit);
		return inRand;
	}
}
