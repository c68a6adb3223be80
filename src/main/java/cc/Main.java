package cc;

import java.util.Date;

import javax.swing.UIManager;

public class Main
{
//	Static ------------------------------------------------------------------------------
	/**
	 * システムを初期化
	 */
	static public void SystemInit()
	{
		// 乱数の種を設定
		Date clDateTime = new Date();
		ClsRandom.setRnd(clDateTime.getTime());
	}
	/**
	 * システムを初期化
	 * 
	 * @param argv 引数
	 */
	static public void SystemInit(String[] argv)
	{
	}
	/**
	 * システムを終了
	 */
	static public void SystemEnd()
	{
	}
	/**
	 * システムを終了
	 */
	static public void SystemFinally()
	{
	}
	/**
	 * プログラムのメインメソッド
	 */
	public static void main(String[] argv)
	{
		SystemInit();
		// OS名
		// mOSName is shortened to windows, linux or mac when one of those appears in it.
		// Otherwise it keeps the full lowercased system name.
		if(ClsAll.mOSName.indexOf("windows") >= 0)
		{
			ClsAll.mOSName = "windows";
		}
		else if(ClsAll.mOSName.indexOf("linux") >= 0)
		{
			ClsAll.mOSName = "linux";
		}
		else if(ClsAll.mOSName.indexOf("mac") >= 0)
		{
			ClsAll.mOSName = "mac";
		}
		
		// スキン設定
		try
		{
			// The Nimbus look is used if it is installed. If it is absent, or setting it fails,
			// the default look stays and no error is raised.
			for(UIManager.LookAndFeelInfo clInfo: UIManager.getInstalledLookAndFeels())
			{
				if("Nimbus".equals(clInfo.getName()))
				{
					UIManager.setLookAndFeel(clInfo.getClassName());
					break;
				}
			}
		}
		catch(Exception err)
		{
		}
		
		// 開始
		System.out.println("-------------------------------------------------------------------------------");
		System.out.println(" Community Graph");
		System.out.println("-------------------------------------------------------------------------------");
		
		// メインウィンドウを作成
		ClsAll.mWinMain = new ClsWinMain();
		ClsAll.mWinMain.setVisible(true);
		
		// ループ
		boolean isFinish = false;
		// The main thread polls the close flag every 100 ms. An interrupt also ends the loop.
		while(isFinish == false)
		{
			try
			{
				isFinish = ClsAll.mWinMain.isFinish();
				
				// 待機
				Thread.sleep(100);
			}
			catch(Exception err)
			{
				break;
			}
		}

		// 終了
		System.out.println("-------------------------------------------------------------------------------");
		System.out.println(" Thank you");
		System.out.println("-------------------------------------------------------------------------------");
		
		// JVM終了
		// System.exit is needed because the Swing threads and the panel timer would otherwise keep
		// the JVM alive.
		System.exit(0);
	}
}
