/*
 * Checks a server for newer dek resource packages and deploys them through KCWebAppManager. check
 * creates a manager wired to DeployFlow and runs checkRemote on a background task. checkRemote
 * reads the local cache.manifest version; if it is empty it sets shouldRecheck and stops,
 * otherwise it asks AppService for the remote list and hands each valid entry to upgradeWebApp.
 * DeployFlow verifies and decrypts each package, and when a bundled asset package finishes while
 * shouldRecheck is set, it runs checkRemote again. The response callback and decodeFile read the
 * static manager and path, so check must have run first.
 */
package com.evlalor.rpo.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.evlalor.framework.nativeutil.NativeUtil;
import com.evlalor.framework.utils.Md5Util;
import com.evlalor.rpo.JZApplication;
import com.evlalor.rpo.service.AppService;
import com.evlalor.rpo.utils.event.EventManager;
import com.cyvarex.kercore.task.KCTaskExecutor;
import com.cyvarex.kerkee.webview.KCWebPath;
import com.cyvarex.kerkeeplus.deploy.KCDek;
import com.cyvarex.kerkeeplus.deploy.KCDeployError;
import com.cyvarex.kerkeeplus.deploy.KCDeployFlow;
import com.cyvarex.kerkeeplus.deploy.KCWebApp;
import com.cyvarex.kerkeeplus.deploy.KCWebAppManager;
import com.cyvarex.kernet.http.KCHttpResponse;
import com.cyvarex.kernet.http.KCHttpResult;
import com.cyvarex.kernet.uri.KCURI;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DekUpgradeUtil
{

  public static final String UPDATE_DEK_ACTION = "com.evlalor.framework.dekupdate";

  private static final String TAG = "Dek";

  /**
   * Replaced on every call to check; checkRemote's response callback reads this field, so a new
   * check changes which manager later entries go to.
   */
  private static KCWebAppManager kcWebAppManager;

  private static KCWebPath mWebPath;

  /**
   * Set when no local version exists yet; cleared and consumed by onComplete.
   */
  private static  boolean shouldRecheck = false;

  public static void check()
  {
    // Created once and kept; DeployFlow.decodeFile also uses it for the temporary output path.
    if (mWebPath == null)
    {
      mWebPath = new KCWebPath(JZApplication.getInstance());
    }
    // 检查dek升级
    try
    {
      kcWebAppManager = new KCWebAppManager(JZApplication.getInstance(), new DeployFlow());
      KCTaskExecutor.executeTask(new Runnable()
      {
        @Override public void run()
        {
          checkRemote();
        }
      });
    }
    catch (Exception e)
    {
      // If creating the manager fails, the remote check is not scheduled at all.
      DLog.d(TAG,"重新创建失败");
    }
  }


  public static void checkRemote()
  {
    try
    {
      // This local variable hides the static field only inside this try; the response callback
      // below uses the static field.
      KCWebPath mWebPath = new KCWebPath(JZApplication.getInstance());
      KCURI kcuri = KCURI.parse(mWebPath.getResRootPath() + "/cache.manifest");
      KCWebApp localWebApp = new KCWebApp(0, new File(mWebPath.getResRootPath()), kcuri);

      if(TextUtils.isEmpty(localWebApp.getVersion())){
        DLog.d("DekUpgradeUtil","本地dek版本为空，说明第一次安装,稍后check dek版本信息");
        shouldRecheck = true;
        return;
      }
    }
    catch (URISyntaxException e)
    {
      // A bad manifest URI is logged and the remote check still goes ahead.
      DLog.e("DekUpgradeUtil",e);
    }

    AppService appManagerService = (AppService) ServiceFactory.getService(ServiceFactory.APP_MANAGER_SERVICE);
    if (appManagerService != null)
    {
      appManagerService.checkRemoteDek(new KCHttpResult.KCHttpResultListener<JSONObject>()
      {
        @Override
        public void onHttpResult(KCHttpResponse aResponse, JSONObject aResult)
        {
          // Entries are used only if the result exists, "list" is non-empty and code is 200
          // (optInt gives 0 when absent); a missing "list" throws and is caught below.
          if (aResult != null)
          {
            try
            {
              JSONArray jsonArray = aResult.getJSONArray("list");
              if (jsonArray != null && jsonArray.length() > 0)
              {
                if (aResult.optInt("code") == 200)
                {
                  for (int i = 0; i < jsonArray.length(); i++)
                  {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int ID = jsonObject.optInt("ID", -1);
                    String hash = jsonObject.optString("DekHash", "");
                    String manifestUrl = jsonObject.optString("manifestUrl", "");
                    // Entries lacking an ID, DekHash or manifestUrl are skipped; the hash is
                    // stored as the tag for decodeFile to check.
                    if(ID==-1||TextUtils.isEmpty(hash)||TextUtils.isEmpty(manifestUrl)){
                      continue;
                    }
                    KCURI kcuri = KCURI.parse(manifestUrl);
                    KCWebApp kcWebApp =
                        new KCWebApp(ID, new File(mWebPath.getResRootPath()), kcuri);
                    kcWebApp.setTag(hash);
                    kcWebAppManager.upgradeWebApp(kcWebApp);
                  }
                }
              }
            }
            catch (Exception e)
            {
              DLog.e("dekupgrade",e);
            }
          }
        }
      },null);

    }
  }


  public static boolean checkFileHash(String file, String hash) {
    String newHash = Md5Util.md5sum(file);
    // Compares case-insensitively, so "AB12" matches "ab12"; an empty expected or computed hash
    // always gives false.
    return !TextUtils.isEmpty(hash) && !TextUtils.isEmpty(newHash) && newHash.equalsIgnoreCase(hash);
  }

  private static class DeployFlow implements KCDeployFlow
  {
    @Override
    public File decodeFile(File aFile, KCDek aDek)
    {
      // Packages bundled in assets skip the hash check; a remote one without a matching tag hash
      // returns null and is never decrypted.
      if (!aDek.isFromAssert()) {
        String hash = (String) aDek.getWebApp().getTag();
        if(TextUtils.isEmpty(hash) || !checkFileHash(aFile.toString(), hash)) {
          return null;
        }
      }

      File desFile = new File(mWebPath.getRootPath() + "//tmp.zip");
      // mkdirs also creates tmp.zip itself as a directory, so exists is then true and delete
      // removes that empty directory, leaving its parent ready for the decrypted output.
      desFile.mkdirs();
      if (desFile.exists())
      {
        desFile.delete();
      }
      boolean result =
          com.evlalor.dek.KCDek.decryptFile(aFile, desFile, NativeUtil.getResString("evlalor").getBytes());
      // A failed decryption returns null instead of a partial file.
      if (!result)
      {
        desFile = null;
      }
      return desFile;
    }

    // dek文件部署完成
    @Override
    public void onComplete(KCDek aDek)
    {
      // Only a remote deploy broadcasts the update and logs success.
      if (!aDek.isFromAssert()) {
        DLog.e(TAG, "check remote finish");
        JZApplication.getInstance().sendBroadcast(new Intent(UPDATE_DEK_ACTION));
        EventManager.event("其他","dek更新成功","成功","dek文件更新成功");
      } else if (shouldRecheck) {
        // The flag is cleared before checkRemote runs so the recheck happens just once.
        shouldRecheck = false;
        DLog.d("DekUpgradeUtil", "recheck 成立，开始检查dek");
        checkRemote();
      }
    }

    @Override
    public void onDeployError(KCDeployError aDeployError, KCDek aDek)
    {
      // Every deploy error logs a failure event; nothing is retried here.
      EventManager.event("其他","dek更新失败","失败","dek文件更新失败");
    }
  }
}
