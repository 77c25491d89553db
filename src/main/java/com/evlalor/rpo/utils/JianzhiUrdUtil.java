package com.evlalor.rpo.utils;

import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.urd.actions.ApplyListAction;
import com.evlalor.rpo.urd.actions.CitySelectAction;
import com.evlalor.rpo.urd.actions.DefaultAction;
import com.evlalor.rpo.urd.actions.FastApplyAction;
import com.evlalor.rpo.urd.actions.InviteCodeAction;
import com.evlalor.rpo.urd.actions.JobAddressAction;
import com.evlalor.rpo.urd.actions.JobApplySuccessAction;
import com.evlalor.rpo.urd.actions.JobDetailAction;
import com.evlalor.rpo.urd.actions.JobMsgListAction;
import com.evlalor.rpo.urd.actions.JobSummaryAction;
import com.evlalor.rpo.urd.actions.JobTypeSelectAction;
import com.evlalor.rpo.urd.actions.LoginAction;
import com.evlalor.rpo.urd.actions.MainAction;
import com.evlalor.rpo.urd.actions.MiniUserResumeAction;
import com.evlalor.rpo.urd.actions.OperationsMsgListAction;
import com.evlalor.rpo.urd.actions.SearchAction;
import com.evlalor.rpo.urd.actions.SettingsAction;
import com.evlalor.rpo.urd.actions.UniversitySearchAction;
import com.evlalor.rpo.urd.actions.UserPreferencesMessageListAction;
import com.evlalor.rpo.urd.actions.UserRegisterAction;
import com.evlalor.rpo.urd.actions.UserResetAction;
import com.evlalor.rpo.urd.actions.UserResumeAction;
import com.cyvarex.kerkeeplus.urd.KCUrdEnv;
import com.cyvarex.kerkeeplus.urd.uridispatcher.IUriRegister;
import com.cyvarex.kerkeeplus.urd.uridispatcher.impl.KCUriDispatcher;

public class JianzhiUrdUtil
{

	private static final String TAG = "urd";

	/**
	 * Scheme passed to KCUriDispatcher.setDefaultScheme in the static block; the register stored
	 * in uriRegister is fetched right after it becomes the default.
	 */
	public static final String defaultScheme = "doumirpo";

	/**
	 * Secondary scheme; initAction looks up its register and, if one exists, gives it a
	 * DefaultAction and registers nothing else on it.
	 */
	public static final String preScheme = "ganji";

	private static final String evlalorSchemePrefix = defaultScheme + "://";

	public static final String DispJianzhiMain = evlalorSchemePrefix + "JianZhiMain";

	public static final String DispJianzhiAccountRegister = evlalorSchemePrefix + "Register";

	public static final String DispJianZhiUserAuth = evlalorSchemePrefix + "UserAuth";

	public static final String DispJianzhiDetail = evlalorSchemePrefix + "JobDetail";

	public static final String DispJianzhiOnlinesubmit = evlalorSchemePrefix + "onlinesubmit";

	public static final String DispJianzhiNearByJobList = evlalorSchemePrefix + "nearby-list";

	public static final String DispJianzhiSearch = evlalorSchemePrefix + "search";

	public static final String DispJianzhiUniversitySearch = evlalorSchemePrefix + "selectSchoolName";

	public static final String DispJianZhiMiniUserResume = evlalorSchemePrefix + "MiniResume";

	/**
	 * Several Disp routes, among them EarnScore, NativeBrowser, Browser, ApplyCash,
	 * EnterpriseGuarantee, SignSuccess, UserAuth and userPreferences, have no class registered
	 * under their name in initAction.
	 */
	public static final String DispJianzhiEarnScore = evlalorSchemePrefix + "EarnScore";

	/**
	 * This and DispJianZhiBrowser end with a slash, unlike the other Disp constants, so text
	 * concatenated onto them follows "NativeBrowser/" or "Browser/".
	 */
	public static final String DispJianzhiNativeH5 = evlalorSchemePrefix + "NativeBrowser/";

	public static final String DispJianzhiFastApply = evlalorSchemePrefix + "FastApply";

	public static final String DispJianzhiOperationsMsgList = evlalorSchemePrefix + "OperationsMsgList";

	public static final String DispJianzhiApplySuccess = evlalorSchemePrefix + "ApplySuccess";

	public static final String DispJianZhiBrowser = evlalorSchemePrefix + "Browser/";

	public static final String DispJianzhiJobMsgList = evlalorSchemePrefix + "JobMsgList";

	public static final String DispJianzhiUserPreferences = evlalorSchemePrefix + "userPreferences";

	public static final String DispJianzhiUserPreferencesList = evlalorSchemePrefix + "userpreferencelist";

	public static final String DispJianZhiApplyCash = evlalorSchemePrefix + "ApplyCash";

	public static final String DispJianzhiEnterpriseGuaranteeHome = evlalorSchemePrefix + "EnterpriseGuarantee";

	public static final String DispJianZhiLogin = evlalorSchemePrefix + "Login";

	public static final String DispJianZhiUserResume = evlalorSchemePrefix + "Resume";

	public static final String DispJianZhiCitySelect = evlalorSchemePrefix + "CitySelect";

	public static final String DispJianzhiReset = evlalorSchemePrefix + "Reset";

	public static final String DispJianzhiSignSuccess = evlalorSchemePrefix + "SignSuccess";

	/**
	 * Register of the default scheme, filled by the static block when the class is initialized;
	 * initAction uses it without a null check.
	 */
	private static IUriRegister uriRegister;

	/**
	 * Shared key strings for a job id parameter and a main index parameter.
	 */
	public static class JianzhiParamConstant
	{
		public static final String JobId = "job_id";

		public static final String MainIndex = "main_index";
	}

	public static final String JianzhiNearByJobList = "nearby-list";

	public static final String JianzhiDetail = "JobDetail";

	public static final String JianzhiApplyList = "ApplyList";

	public static final String JianzhiApplyCash = "ApplyCash";

	public static final String JianzhiOnlineTaskSubmit = "onlinesubmit";

	public static final String JianzhiJobApplySuccess = "ApplySuccess";

	public static final String JianzhiMain = "JianZhiMain";

	public static final String JianzhiInviteCode = "InviteCode";

	public static final String JianzhiResume = "Resume";

	public static final String JianzhiJobSummary = "JobSummary";

	public static final String JianzhiMiniResume = "MiniResume";

	public static final String JianzhiSearch = "search";

	public static final String JianzhiUniversitySearch = "selectSchoolName";

	public static final String JianzhiJobAddress = "JobAddress";

	public static final String JianzhiSetting = "settings";

	public static final String JianzhiCitySelect = "CitySelect";

	public static final String JobTypeSelect = "jobTypeSelect";

	public static final String JianzhiOperationsMsgList = "OperationsMsgList";

	public static final String JianzhiJobMsgList = "JobMsgList";

	public static final String JianzhiEarnScore = "EarnScore";

	public static final String JianzhiNativeH5 = "NativeBrowser";

	public static final String JianzhiBrowser = "Browser";

	public static final String JianzhiFastApply = "FastApply";

	public static final String JianzhiUserPreferences = "userPreferences";

	/**
	 * Lower-case "userpreferencelist" differs from "userPreferences" above; only this one gets an
	 * action, UserPreferencesMessageListAction.
	 */
	public static final String JianzhiUserPreferencesList = "userpreferencelist";

	public static final String JianzhiEnterpriseGuarantee = "EnterpriseGuarantee";

	public static final String JianzhiAccountRegister = "Register";

	public static final String JianzhiUserAuth = "UserAuth";

	public static final String JianzhiLogin = "Login";

	public static final String JianzhiReset = "Reset";

	/**
	 * The field name reads SignSucess, but its value is "SignSuccess", equal to the tail of
	 * DispJianzhiSignSuccess.
	 */
	public static final String JianzhiSignSucess = "SignSuccess";

	/**
	 * Calling this static method triggers class initialization first, so the static block has
	 * already set the default scheme and filled uriRegister. It initializes the URD environment
	 * with the application singleton, sets a DefaultAction as fallback and then maps 21 route
	 * names to action classes, each name appearing once.
	 */
	public static void initAction()
	{
		// Done before any action is attached to either register.
		KCUrdEnv.initUrdContext(JZApplication.getInstance());

		// Fallback for the default scheme's register; the calls below each pair one route name
		// with its action class.
		uriRegister.setDefaultAction(new DefaultAction());
		uriRegister.registerAction(JianzhiMain, MainAction.class);
		uriRegister.registerAction(JianzhiDetail, JobDetailAction.class);
		uriRegister.registerAction(JianzhiFastApply, FastApplyAction.class);
		uriRegister.registerAction(JianzhiJobApplySuccess, JobApplySuccessAction.class);
		uriRegister.registerAction(JianzhiCitySelect, CitySelectAction.class);
		uriRegister.registerAction(JianzhiJobAddress, JobAddressAction.class);
		uriRegister.registerAction(JianzhiResume, UserResumeAction.class);
		uriRegister.registerAction(JianzhiMiniResume, MiniUserResumeAction.class);
		uriRegister.registerAction(JianzhiInviteCode, InviteCodeAction.class);
		uriRegister.registerAction(JianzhiApplyList, ApplyListAction.class);
		uriRegister.registerAction(JianzhiLogin, LoginAction.class);
		uriRegister.registerAction(JianzhiJobSummary, JobSummaryAction.class);
		uriRegister.registerAction(JianzhiJobMsgList, JobMsgListAction.class);
		uriRegister.registerAction(JianzhiUserPreferencesList, UserPreferencesMessageListAction.class);
		uriRegister.registerAction(JianzhiAccountRegister, UserRegisterAction.class);
		uriRegister.registerAction(JianzhiReset, UserResetAction.class);
		uriRegister.registerAction(JianzhiSetting, SettingsAction.class);
		uriRegister.registerAction(JianzhiSearch, SearchAction.class);
		uriRegister.registerAction(JianzhiUniversitySearch, UniversitySearchAction.class);
		uriRegister.registerAction(JobTypeSelect, JobTypeSelectAction.class);
		uriRegister.registerAction(JianzhiOperationsMsgList, OperationsMsgListAction.class);

		// Looked up by scheme name; a null result means the dispatcher holds no register for
		// "ganji", and the step is skipped.
		IUriRegister ganji_uriRegister = KCUriDispatcher.getUriRegister(JianzhiUrdUtil.preScheme);
		if (ganji_uriRegister != null)
		{
			// A separate DefaultAction instance from the one given to the default scheme.
			ganji_uriRegister.setDefaultAction(new DefaultAction());
		}
	}

	/**
	 * Runs once, on first use of the class, before any static method body.
	 */
	static
	{
		// The scheme is set before the register is fetched on the next line, so the fetch happens
		// with "doumirpo" already the default.
		KCUriDispatcher.setDefaultScheme(defaultScheme);
		uriRegister = KCUriDispatcher.getDefaultUriRegister();
	}

}
