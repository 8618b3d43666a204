/*
 * Lists the comments of a frame and posts new ones. createCommentSubmitter turns the enter or done
 * key of a text field into a post. If no Cellblock user is logged in, it shows the login dialog
 * first and posts when that dialog is dismissed; otherwise it posts at once. Every post runs in
 * createAsyncCommentPoster, which logs in and posts on a background thread. It then toasts the
 * outcome and reloads the given resource so the new comment appears.
 */
package com.mirotor.telemundo.cellblock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.loadedresource.LoadedResource;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;
import com.mirotor.util.JsonUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Map;

public class TelemundoCellblockCommentUtils
{
    public static Fragment createCommentsList(Context ctxt, String frameId)
    {
        RemoteJsonAdapter adapter = new TelemundoCommentsListAdapter();
        adapter.setJsonUrl( FrameUtil.getCommentsUrl(frameId), true );
        
        return LoadedAdapterViewController.create(ctxt,
                                                  R.layout.telemundo_comments_list_view,
                                                  new RemoteJsonResourceParceler(adapter),
                                                  null);
    }
   
    
    public static TextView.OnEditorActionListener createCommentSubmitter(final String frameId, final LoadedResource resource)
    {
        return new TextView.OnEditorActionListener() 
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) 
            {
                 Context ctxt = textView.getContext();
                
                 boolean handled = false;
                 // Fires on the keyboard's search or done action, or on the key-down of a hardware
                 // Enter; key-up and other keys fall through and return false.
                 if( actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                     (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) )
                 {
                     // Shift+Enter returns false and leaves the event to the text view's own
                     // handling.
                     if( event == null || !event.isShiftPressed() )
                     {
                         InputMethodManager inputMgr = (InputMethodManager)textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                         // Hides the soft keyboard before any dialog or toast appears.
                         inputMgr.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                         
                         if( !TelemundoCellblockLoginUtils.isLoggedIn(textView.getContext()) )
                         {
                             Dialog loginDialog = TelemundoCellblockLoginUtils.createLoginDialog(ctxt);

                             // The message text is captured here, before the field is cleared
                             // below. The listener posts on any dismissal, including a cancel, and
                             // the post succeeds only if the stored credentials log in.
                             loginDialog.setOnDismissListener( createPostCommentOnDialogDismissListener(ctxt, resource, frameId, textView.getText().toString()) );
                             
                             loginDialog.show();
                         }
                         else 
                         {
                             TelemundoCellblockCommentUtils.createAsyncCommentPoster(ctxt, resource, frameId, textView.getText().toString()).execute();
                         }
                         
                         // Cleared only after the text has been passed on; clearing first would
                         // post an empty message.
                         textView.setText(null);

                         handled = true;
                     }
                 }
                 
                 return handled;
            }
        };
    }

    
    public static DialogInterface.OnDismissListener createPostCommentOnDialogDismissListener(final Context ctxt, final LoadedResource resource, final String frameId, final String message)
    {
        return new DialogInterface.OnDismissListener() 
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Credentials are read inside the task, so whatever the dialog stored is used.
                createAsyncCommentPoster(ctxt, resource, frameId, message).execute();
            }
        };
    }
    
    
    public static AsyncTask createAsyncCommentPoster(final Context ctxt, final LoadedResource resource, final String frameId, final String message)
    {
        return new AsyncTask<Object, Object, Boolean>()
        {
            @Override
            protected void onPostExecute(Boolean success)
            {
                super.onPostExecute(success);
                
                // Runs on the UI thread after doInBackground; success is false unless both server
                // replies said ok.
                if( success )
                {
                    ViewUtil.presentShortToast(ctxt, R.string.comment_posted);
                    
                    if( resource != null )
                    {
                        // Reloading refetches the comments so the new one shows; a null resource
                        // skips this.
                        resource.load();
                    }
                }
                else 
                {
                    ViewUtil.presentShortToast(ctxt, R.string.comment_post_error);
                }
            }

            @Override
            protected Boolean doInBackground(Object... urls)
            {
                Boolean out = false;
                // A fresh client per post; its connections are shut down in finally whatever the
                // outcome.
                HttpClient client = new DefaultHttpClient();
                
                try
                {
                    // Credentials are read at run time, so a login completed in the dialog just
                    // before is picked up.
                    String username = TelemundoCellblockLoginUtils.getUsername(ctxt);
                    String password = TelemundoCellblockLoginUtils.getPassword(ctxt);
                    
                    // log in and post with the same cookie session
                    CookieStore cookieStore = new BasicCookieStore();
                    HttpContext httpContext = new BasicHttpContext();
                    httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
                    
                    HttpPost authMethod = new org.apache.http.client.methods.HttpPost( CellblockUtil.getLoginUrl("telemundo") );
                    authMethod.setEntity( CellblockUtil.getCredentialsEntity(username, password) );
                    HttpResponse authResp = client.execute(authMethod, httpContext);
                    Map json = JsonUtil.readJsonObject(authResp.getEntity().getContent());
                    // Only a status of "ok" in the login reply lets the comment be sent; anything
                    // else leaves out false.
                    if( "ok".equals(json.get("status")) )
                    {
                        // The frame id and message go into the post URL built by CellblockUtil;
                        // the request has no body.
                        HttpPost postMethod = new HttpPost( CellblockUtil.getPostCommentUrl(frameId, message) );
                        HttpResponse postCommentResponse = client.execute(postMethod, httpContext);
                        json = JsonUtil.readJsonObject(postCommentResponse.getEntity().getContent());
                        if( "ok".equals(json.get("status")) )
                        {
                            // The event is tracked only after the server confirms the post.
                            TelemundoAnalytics.get().trackEvent("post_comment", frameId);

                            out = true;
                        }
                    }
                }
                catch (Exception e)
                { 
                    // any failure counts as the comment not being posted
                }
                finally
                {
                    client.getConnectionManager().shutdown();
                }

                return out;
            }
        };
    }
}
