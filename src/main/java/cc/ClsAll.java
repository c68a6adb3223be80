package cc;

/**
 * Holds process-wide constants and shared state. mWinMain must be assigned before any ClsPanel
 * timer callback or button handler logs through it.
 */
public class ClsAll
{
//	Constant ----------------------------------------------------------------------------
	/** [System] Version Major static constant member */
	public static final int COMCHECK_VERSION_MAJOR	= 1;
	/** [System] Version Minor static constant member */
	public static final int COMCHECK_VERSION_MINOR	= 0;
	/** [System] Version Revision static constant member */
	public static final int COMCHECK_VERSION_REVISION	= 1;
	/** [System] Name static constant member */
	public static final String COMCHECK_NAME	= "PrjComCheck";
	/** [System] Window Name static constant member */
	public static final String COMCHECK_WINDOWNAME	= "Community Graph";
	/** [System] New Line static constant member */
	public static final String NEWLINE	= System.getProperty("line.separator");
//	Variable ----------------------------------------------------------------------------
	/** [System] OS name static member */
	public static String mOSName	= System.getProperty("os.name").toLowerCase();
	/** [System] Main Window static member */
	public static ClsWinMain	mWinMain;
}
