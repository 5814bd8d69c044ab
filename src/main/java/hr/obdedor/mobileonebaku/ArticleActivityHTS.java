/*
 * Shows one article taken from the launching intent: its HTML body in a WebView, its media in a
 * paged gallery on the second child of a view flipper, and its comments as inflated rows below.
 * onCreate reads the extras, wires the views, loads the article, then starts a comment fetch and a
 * view report. The page script reaches the activity through a JavaScript bridge: contentLoaded
 * dismisses the loading dialog and showGallery flips to the gallery. Edit, delete and comment
 * flows come back through onActivityResult or changeDone, and an UPDATE_REQUIRED result is passed
 * on to the caller when the activity closes.
 */
package hr.obdedor.mobileonebaku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.adapters.MyPagerAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.custom.CustomPromoImageView;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.interfaces.IJsCallActivity;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;
import hr.obdedor.mobileonebaku.interfaces.MyWebChromeClient;
import hr.obdedor.mobileonebaku.tasks.CommentsFetchingTask;
import hr.obdedor.mobileonebaku.tasks.DeleteArticleTask2;
import hr.obdedor.mobileonebaku.tasks.UserArticleViewCommitTask;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Activity which displays an article.
 */
public class ArticleActivityHTS extends Activity implements IJsCallActivity, IEditDataListener, INewsFragmentListener, View.OnClickListener {
    /**
     * True when the article's ArticleType is 9; turns the edit button into a delete button.
     */
    private boolean isBlog;
    private boolean commentsEnabled;
    private WebView webView;
    private String description;
    private CustomPagerContainer imageContainer;
    private MyViewFlipper viewFlipper;
    private LinearLayout articleToolbar;
    private ImageLoader imageLoader;
    private CustomLoadingDialog loadingDialog;
    private ArticleDTO selectedArticle;
    /**
     * Set when a child activity returns UPDATE_REQUIRED; onBackPressed and the home button then
     * return UPDATE_REQUIRED instead of DONE.
     */
    private boolean updateRequired;
    private CustomPromoImageView commercialPromoImageView;
    private Button newCommentButton;
    private Button editOrDeleteArticleButton;

    //comments
    private List<ArticleDTO> comments;
    private LinearLayout commentsContainer;
    /**
     * Used only to measure whether a comment's text overflows three lines; it is not one of the
     * comment rows.
     */
    private TextView commentTestTextView;
    private String articleTitle;
    /**
     * Lock held while fetchComments checks connectivity and starts its task.
     */
    private Object syncObject = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.article_activity);
        Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        selectedArticle = (ArticleDTO)getIntent().getSerializableExtra("articleObject");
        commentsEnabled = getIntent().getBooleanExtra("commentsEnabled", false);
        articleTitle = getIntent().getStringExtra("articleTitle");

        if(articleTitle == null || articleTitle.length() == 0)
        {
            articleTitle = getString(R.string.news);
        }
        if(selectedArticle != null)
        {
        	isBlog = selectedArticle.ArticleType == 9;
            if(selectedArticle.ArticleType == 1)
            {
                description = selectedArticle.TournamentName;
                // Names over 25 characters are cut to 22 plus "...", so a 30-character name
                // becomes 25 characters.
                if(description != null && description.length() > 25)
                {
                	description = description.subSequence(0, 22) + "...";
                }
            }
            else if(selectedArticle.ArticleType == 2)
            {
            	if(selectedArticle.DataOwner != null)
            		description = selectedArticle.DataOwner.ShortName;
            }
        }
        if(description == null)
            description = "";

        // Order matters: showArticle needs webView from setWebView, and imageContainer and
        // imageLoader from setControls; setActionBarTitle reads viewFlipper, which setControls
        // also assigns.
        setWebView();
        setControls();
        setActionBarTitle();
        Utils.getApplication(ArticleActivityHTS.this).registerToKillListener(this);
        showArticle();
        fetchComments();
        sendArticleViewedReportToServer();
        // Runs in onCreate, before the first onResume, so commercialPromoImageView is set when
        // onResume uses it.
        setCommercials();
    }

    private void setCommercials() {
        commercialPromoImageView = (CustomPromoImageView) findViewById(R.id.articleCommercialGallery);
        commercialPromoImageView.initCustomPromoImageView(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the commercial image rotation while visible; onPause stops it.
        commercialPromoImageView.activateChange(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        commercialPromoImageView.deactivateChange(this);
    }

    /**
     * When offline, only a toast is shown and the current comment rows stay as they are.
     */
    private void fetchComments() {
        synchronized(syncObject) {
            if(Utils.isConnected(this))
            {
                CommentsFetchingTask task = new CommentsFetchingTask(this);
                task.execute(selectedArticle.Id);
            }
            else
            {
                Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void sendArticleViewedReportToServer() {
        // Reports the view only when user info and an article are both present.
        if(this != null && Utils.getApplication(this).getUser_2().getUserInfoDto() != null && selectedArticle != null)
        {
            UserArticleViewCommitTask task = new UserArticleViewCommitTask(this, Utils.getApplication(this).getUser_2().getUserInfoDto().KID, selectedArticle.Id);
            task.execute();
        }
    }


    private void setWebView() {
        webView = (WebView)findViewById(R.id.articleWebView);
    }

    /**
     * The offscreen limit equals the page count, so every gallery page stays created; clipChildren
     * false lets pages draw outside the pager's bounds across the 15-pixel margin.
     */
    private void loadImageGallery(ArticleDTO article) {
        ViewPager pager = imageContainer.getViewPager();
        MyPagerAdapter adapter = new MyPagerAdapter(this, article.MediaItems, imageLoader);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setPageMargin(15);
        pager.setClipChildren(false);
    }



    private void hideArticleToolbar() {
          if(articleToolbar != null)
              articleToolbar.setVisibility(View.GONE);
    }

    private void showArticleToolbar() {
        if(articleToolbar != null)
              articleToolbar.setVisibility(View.VISIBLE);
    }

    private void setActionBarTitle() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        setTitleForCurrentChild();
    }

    /**
     * Exposes a MyJavaScriptInterface2 built on this activity to page script as JSInterface; it
     * must run before loadDataWithBaseURL because the interface only takes effect on the next page
     * load.
     */
    @SuppressLint("JavascriptInterface")
    private void setJsInterface() {
         WebSettings webSettings = webView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
         webSettings.setDomStorageEnabled(true);
         webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
         webView.addJavascriptInterface(new MyJavaScriptInterface2(this), "JSInterface");
         webView.setWebChromeClient(new MyWebChromeClient(this));
    }

     
    private void setControls() {
    	commentTestTextView = (TextView) findViewById(R.id.commentTestTextView);
        imageLoader = Utils.getImageLoader(getApplicationContext());
        articleToolbar = (LinearLayout)findViewById(R.id.articleToolbar);
        commentsContainer = (LinearLayout) findViewById(R.id.commentsContainer);
        newCommentButton = (Button) findViewById(R.id.newCommentButton);
        // Without comments enabled the button is hidden and gets no listener.
        if(commentsEnabled)
        {
            newCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createComment(selectedArticle.Id, selectedArticle.Title);
                }
            });
        }
        else
        {
            newCommentButton.setVisibility(View.GONE);
        }

        editOrDeleteArticleButton = (Button)findViewById(R.id.articleEdit);
        
        if(isBlog)
        {
        	editOrDeleteArticleButton.setBackgroundResource(R.drawable.ic_action_cancel_light);
        	editOrDeleteArticleButton.setText(R.string.delete);
        }
        
        editOrDeleteArticleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The delete dialog opens only when the article is a blog and blogs are active;
            	// any other case, a blog included, goes to the edit screen.
            	if(isBlog && Utils.getApplication(ArticleActivityHTS.this).isBlogActive())
            	{
            		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(ArticleActivityHTS.this);
        			deleteDialog.setTitle(getString(R.string.delete));
        			deleteDialog.setMessage(getString(R.string.delete_blog_question));
        			deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
        			deleteDialog.setCancelable(false);
        			deleteDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    				deleteBlog();
		    				dialog.dismiss();
		    			}
		    		}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    				dialog.dismiss();
		    			}
		    		});
        			AlertDialog alertDialog2 = deleteDialog.create();
        			alertDialog2.show();
            	}
            	else
            	{
            		openEditArticleButton();
            	}
            }
        });

        imageContainer = (CustomPagerContainer) findViewById(R.id.pager_container);
        viewFlipper= (MyViewFlipper) findViewById(R.id.newsViewFlipper);
    }

    /**
     * Guests get a toast; other users open the new-comment screen with the parent id and text, and
     * its result arrives in onActivityResult under NEW_COMMENT.
     */
    private void createComment(UUID parentId, String text) {
        if(Utils.getApplication(this).isGuestUser())
        {
            Utils.showToast2(getString(R.string.unavailable_for_guest), this);
        }
        else
        {
            Intent intent = new Intent(this, NewCommentActivityHTS.class);
            intent.putExtra("articleGuid", parentId.toString());
            intent.putExtra("articleText", text);
            startActivityForResult(intent, ActivityIndex.NEW_COMMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished new comment reloads the list; UPDATE_REQUIRED from any child marks the flag
        // and closes through onBackPressed so the result reaches the caller.
        if(requestCode == ActivityIndex.NEW_COMMENT && resultCode == ResultCodes.DONE)
		{
			fetchComments();
		}
        else if (resultCode == ResultCodes.UPDATE_REQUIRED) {
            updateRequired = true;
            onBackPressed();
        }
    }

    private void deleteBlog()
    {
    	// changeDone dismisses this dialog once the delete task reports back.
    	showArticleProgress();
    	if(Utils.getApplication(this).isNewApiActive())
		{
    		DeleteArticleTask2 task = new DeleteArticleTask2(this, selectedArticle.Id);
    		task.execute();
		}
    }
    
    private void openEditArticleButton() {
    	// Passes the article, the user id when known, and the URL of each media item; an empty
    	// list is sent when MediaItems is null.
    	if(Utils.getApplication(this).isUserFullyRegistered())
		{
            Intent intent = new Intent(this, EditArticleActivity2HTS.class);
            intent.putExtra("articleObject", selectedArticle);
            if(this != null && Utils.getApplication(this).getUser_2().getUserInfoDto() != null)
            {
                intent.putExtra("userId", Utils.getApplication(this).getUser_2().getUserInfoDto().KID);
            }
            
            ArrayList<String> additionalImagePaths = new ArrayList<String>();
            if(selectedArticle.MediaItems != null)
            {
	            for (int i = 0; i < selectedArticle.MediaItems.size(); i++) {
	                additionalImagePaths.add(selectedArticle.MediaItems.get(i).Url);
	            }
            }
            
            intent.putStringArrayListExtra("imageUrls", additionalImagePaths);
            startActivityForResult(intent, ActivityIndex.ARTICLE_EDIT);
		}
    	else
    	{
    		boolean isGuest = Utils.getApplication(this).isGuestUser();
    		Utils.showToast2(getString(isGuest ? R.string.unavailable_for_guest : R.string.unavailable_wo_registration), this);
    	}
    }

    @Override
    protected void onDestroy() {
        // Loading an empty page stops the article's content and script before the view is
        // released.
        if(webView != null)
        {
            webView.clearView();
            webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        }

        // Matches the registerToKillListener call in onCreate.
        Utils.getApplication(this).unregisterFromKillListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(updateRequired ? ResultCodes.UPDATE_REQUIRED : ResultCodes.DONE);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @JavascriptInterface
    public void showGallery() {
        // JavascriptInterface methods are called on a background thread, so the flipper is touched
        // only through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flips only from the article page, so repeated calls never move past the gallery.
                if(viewFlipper.getDisplayedChild() == 0)
                {
                    viewFlipper.showNext();
                    invalidateOptionsMenu();
                    setTitleForCurrentChild();
                }

            }
        });

    }


    @Override
	@JavascriptInterface
	public void contentLoaded() {
		// Closes the loading dialog once the page script reports that the article has loaded.
		hideArticleProgress();

	}
    
    
    private void showArticle()
    {
        setJsInterface();
        String html = Utils.getArticleHMTL(selectedArticle, false);
        webView.clearView();
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // The toolbar is shown only for articles that are editable or viewed as admin.
        if(!selectedArticle.IsEditable && !selectedArticle.IsAdmin)
        {
            hideArticleToolbar();
        }
        else
        {
            showArticleToolbar();
        }

        // The dialog stays up until contentLoaded or changeDone hides it.
        showArticleProgress();
        loadImageGallery(selectedArticle);
    }
    

    private void showArticleProgress() {
    	loadingDialog = new CustomLoadingDialog(this, true);
		loadingDialog.show();
		// Cancelling the loading dialog closes the whole activity.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {          
		    @Override
		    public void onCancel(DialogInterface dialog) {  
		    	finish();
		    }

		});  
	}


    private void hideArticleProgress() {
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			// An exception from dismiss is logged, not rethrown.
			try
            {
                loadingDialog.dismiss();
            }
			catch(Exception ex) {MyLogger.Log(ex);}
		}
    }


     
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled=true;
        switch(item.getItemId()) {
        case android.R.id.home:
            // On the article page, Home leaves with the same result as back; in the gallery, it
            // steps back to the article.
            if(viewFlipper.getDisplayedChild() == 0)
            {
                setResult(updateRequired ? ResultCodes.UPDATE_REQUIRED : ResultCodes.DONE);
                finish();
            }
            else
            {
                moveFlipperPrev();
            }

            break;
        default:
            handled=super.onOptionsItemSelected(item);
        }
        return(handled);
    }

    private void moveFlipperPrev() {
        if(viewFlipper.getDisplayedChild() > 0)
        {
        	viewFlipper.showPrevious();
        	invalidateOptionsMenu();
        	setTitleForCurrentChild();
        }
    }

    private void setTitleForCurrentChild() {
        // Child 0 is the article; any other child shows the gallery title.
        getActionBar().setTitle(viewFlipper.getDisplayedChild() == 0 ? articleTitle : getString(R.string.gallery));
    }

    @Override
    public void setButtonVisibility() {
        //nothing to do
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void changeDone(boolean success) {
        hideArticleProgress();
        // A failed delete keeps the article open.
        if (!success) {
            return;
        }
        setResult(ResultCodes.UPDATE_REQUIRED);
        finish();
    }

    @Override
    public Context getActivity() {
        return this;
    }

    @Override
    public void showProgressBar() {
        //do nothing
    }

    @Override
    public void hideProgressBar() {
        //do nothing
    }


    @Override
    public void setItems(List<ArticleDTO> articleList) {
        // Only stores the list; showItems renders it, and the row tags index into it.
        this.comments = articleList;

    }

    @Override
    public void showItems() {

        // Nothing is rendered until both the list and the container exist; otherwise the old rows
        // stay.
        if(comments == null || commentsContainer == null)
        {
            return;
        }

        commentsContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < comments.size(); i++) {
            ArticleDTO comment = comments.get(i);
            // A comment whose ParentId differs from the article id is a reply: it uses the reply
            // layout and gets no reply listener, so only top-level comments can be replied to
            // here.
            boolean commentIsReply = !(comment.ParentId.equals(selectedArticle.Id));
            View childView = inflater.inflate(commentIsReply ? R.layout.comment_reply_item : R.layout.comment_item, null);
            
            TextView commentTextView = (TextView) childView.findViewById(R.id.commentTextView);
            // Expanded comments show up to 20 lines, collapsed ones 3.
            commentTextView.setMaxLines(comment.isStretched() ? 20 : 3);
            commentTextView.setText(comment.Text);
            ImageView expandCollapseImage = (ImageView) childView.findViewById(R.id.expandCollapseImage);
            expandCollapseImage.setImageResource(comment.isStretched() ? R.drawable.ic_action_collapse_light : R.drawable.ic_action_expand_light);
            // Tags hold the list index, which onClick parses back to find the comment.
            expandCollapseImage.setTag(i);
            expandCollapseImage.setOnClickListener(this);
            
            Button replyButton = (Button) childView.findViewById(R.id.replyButton);
            if(!commentIsReply && replyButton != null)
            {
	            replyButton.setTag(i);
            	replyButton.setOnClickListener(this);
            }
            
            TextView authorTextView = (TextView) childView.findViewById(R.id.authorTextView);
            authorTextView.setText(comment.Author);
            TextView dateTextView = (TextView) childView.findViewById(R.id.dateTextView);
            dateTextView.setText(Utils.convertDateStringToLocalTimeString(comment.PublishedDate));
            childView.setTag(i);
            commentsContainer.addView(childView);
            // The hidden text view is filled with each comment in turn; if the text fits in three
            // lines, the expand toggle is hidden.
            if(commentTestTextView != null)
            {
            	commentTestTextView.setText(comment.Text);
            	if(!Utils.isMarqueed(comment.Text, commentTestTextView.getWidth(), 3, commentTestTextView))
            	{
            		expandCollapseImage.setVisibility(View.GONE);
            	}
            }
        }
    }

    @Override
    public void showItem(ArticleDTO articleDTO, boolean startDetailsMode) {
        //do nothing, not needed
    }

    @Override
    public void onClick(View v) {
      if(v.getTag() != null)
      {
    	  int position = Integer.parseInt(v.getTag().toString());
    	  ArticleDTO comment = comments.get(position);
    	  if(comment != null)
    	  {
    		  if(v instanceof ImageView)
    		  {
    			  comment.setStretched(!comment.isStretched());
    			  showItems();
    		  }
    		  else if(v instanceof Button)
    		  {
    			  createComment(comment.Id, comment.Text);
    		  }
    	  }
      }
    }
}
