/*
 * Lists bloggers for the selected application and, after one is picked, that blogger's posts, on
 * two pages of a MyViewFlipper. onResume marks the fragment active and starts
 * BloggersListFetchingTask; results come back through setBloggers, which builds the adapter, and
 * showBloggers, which binds it. bloggerSelected flips to page 1 and starts BlogsFetchingTask,
 * whose results arrive through setItems and showItems, and tapping a post opens
 * ArticleActivityHTS. Both fetch methods check the active flag under syncObjectTour, and onPause
 * clears that flag.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.BloggersAdapter;
import hr.obdedor.mobileonebaku.adapters.NewsAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.interfaces.IBlogSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IBloggersListFetcherListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.tasks.BloggersListFetchingTask;
import hr.obdedor.mobileonebaku.tasks.BlogsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class BloggersFragment extends Fragment implements IMyFragment,
// Interface for filling list of bloggers
        IBloggersListFetcherListener,
        // Interface for handling selection of blogger
        IBlogSelectionListener,
        // Interface used for handling when blogs are fetched
        INewsFragmentListener
{
    // Main view flipper switching between list of bloggers and list of blogs
    private MyViewFlipper viewFlipper;
    /**
     * Lock shared by fetchBloggers and fetchBlogs, so the active-flag check and the task start
     * happen as one step.
     */
    private Object syncObjectTour = new Object();
    private ProgressBar progress;
    private NewsAdapter blogsAdapter;
    private BloggersAdapter bloggersAdapter;
    /**
     * Set in onResume and cleared in onPause; fetches are only started while it is true.
     */
    private boolean bloggersActivityActive;
    private ListView bloggersListview;
    private ListView blogsListview;
    // Text view with selected blogger name
    private TextView bloggerNameTextView;
    /**
     * Cleared whenever a fetch is not started and by fireNextUpdate.
     */
    private boolean fetchingBloggers;
    private ImageLoader imageLoader;
    // Blogger service
    private UserService userService;
    // News service for fetching blogs
    private NewsService newsService;
    /**
     * Set through setMenuItem; it gives the blog adapter its menu and the article screen its
     * comments flag.
     */
    private MenuItemDTO menu;
    private ViewGroup rootView;
    // Selected blogger
    private UserInfoDTO selectedBlogger;
    // Menu id
    private int menuId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.blog_list, container, false);
        // Initializing user service
        userService = new UserService();
        // Initializing news service
        newsService = new NewsService();

        setControls();
        return rootView;
    }

    private void fetchBloggers()
    {
        synchronized (syncObjectTour)
        {
            if (bloggersActivityActive)
            {
                if (Utils.isConnected(getActivity()))
                {
                    // Without a selected application or sub-item there is no id to fetch for, so
                    // nothing starts and no toast is shown.
                    if (Utils.getApplication(getActivity())
                            .getSelectedApplicationOrSubItem() != null)
                    {
                        int appId = Utils.getApplication(getActivity())
                                .getSelectedApplicationOrSubItem().Id;
                        BloggersListFetchingTask task = new BloggersListFetchingTask(
                                userService, this, appId);
                        task.execute();

                    }

                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    fetchingBloggers = false;
                }

            }
            else
            {
                fetchingBloggers = false;
            }

        }
    }

    private void fetchBlogs()
    {
        synchronized (syncObjectTour)
        {
            if (bloggersActivityActive)
            {
                if (Utils.isConnected(getActivity()))
                {
                    // Needs a blogger from bloggerSelected. The task receives the signed-in user's
                    // KID followed by the blogger's KID.
                    if (selectedBlogger != null)
                    {
                        // Task for fetching blogs for selected user
                        BlogsFetchingTask task = new BlogsFetchingTask(newsService,
                                        this);
                        task.execute(Utils.getApplication(getActivity()).getUser_2()
                                .getUserInfoDto().KID, selectedBlogger.KID);

                    }

                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    fetchingBloggers = false;
                }

            }
            else
            {
                fetchingBloggers = false;
            }

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes an adapter kept from an earlier visit before fetching again.
        if (bloggersAdapter != null)
        {
            bloggersAdapter.notifyDataSetChanged();
        }
        if (!bloggersActivityActive)
        {
            bloggersActivityActive = true;
        }
        // Runs on every resume, so the bloggers list is requested again each time the screen comes
        // back.
        fetchBloggers();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        bloggersActivityActive = false;
        // Hides the progress bar so it is not left showing after the screen pauses.
        hideProgressBar();
    }

    private void setControls()
    {
        imageLoader = Utils.getImageLoader(getActivity());
        progress = (ProgressBar) rootView.findViewById(R.id.blogProgress);
        hideProgressBar();
        bloggersListview = (ListView) rootView.findViewById(R.id.bloggersListview);
        blogsListview = (ListView) rootView.findViewById(R.id.blogsListview);
        // Initializing main view flipper
        viewFlipper = (MyViewFlipper) rootView.findViewById(R.id.bloggerViewFlipper);
        bloggerNameTextView = (TextView) rootView
                .findViewById(R.id.bloggerNameTextView);
        // Tapping the blogger name acts as back, returning from the blog list to the bloggers
        // list.
        bloggerNameTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (viewFlipper.getDisplayedChild() > 0)
                {
                    viewFlipper.showPrevious();
                }
            }
        });
    }

    @Override
    public void showBloggers()
    {
        // Binds only once setBloggers has created an adapter; if called before that, it does
        // nothing.
        if (bloggersListview != null && bloggersAdapter != null)
        {
            bloggersListview.setAdapter(bloggersAdapter);
            bloggersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the flag that marks bloggers as being fetched.
     */
    public void fireNextUpdate()
    {
        fetchingBloggers = false;
    }

    @Override
    public void hideProgressBar()
    {
        if (progress != null)
        {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar()
    {
        if (progress != null)
        {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean actionFromMainActivity(int code)
    {
        if (code == 5)
        {
            // For back command 5, the method consumes it only on the blog page and returns true.
            // On the bloggers page it returns false, so the host handles it.
            if (getActivity() != null && viewFlipper.getDisplayedChild() == 1)
            {
                viewFlipper.showPrevious();
                return true;
            }
        }
        return false;
    }

    @Override
    public Fragment getFragment()
    {
        return this;
    }

    @Override
    public void setBloggers(List<UserInfoDTO> bloggers)
    {
        // Replaces any previous adapter, but the list keeps showing the old one until showBloggers
        // binds this one.
        bloggersAdapter = new BloggersAdapter(this,bloggers);
    }

    @Override
    public Context getContext()
    {
        return getActivity();
    }

    @Override
    public void bloggerSelected(UserInfoDTO blogger)
    {
        // selectedBlogger is stored first because fetchBlogs reads it; the method then shows page
        // 1 with the blogger's name.
        selectedBlogger = blogger;
        viewFlipper.showNext();
        bloggerNameTextView.setText(blogger.getName());
        fetchBlogs();
    }

    @Override
    public void uploadDone()
    {

    }

    // Sets list of blogs received from task
    @Override
    public void setItems(List<ArticleDTO> news)
    {
        // menu is read at this moment, so setMenuItem must run before blogs arrive for the adapter
        // to receive it.
        blogsAdapter = new NewsAdapter(this, news, imageLoader,false,menu);

    }

    @Override
    public void showItems()
    {
        if (blogsListview != null
                && blogsAdapter != null)
        {
            blogsListview.setAdapter(blogsAdapter);
            blogsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showItem(ArticleDTO articleDTO, boolean isPortrait)
    {
        Intent intent = new Intent(getActivity(),ArticleActivityHTS.class);
        intent.putExtra("articleObject", articleDTO);
        // Comments are disabled when no menu has been set.
        intent.putExtra("commentsEnabled", menu != null ? menu.CommentsEnabled : false);
        // Started from the activity, so the result for ARTICLE_ACTIVITY is delivered to the
        // activity rather than to this fragment.
        getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
    }

    @Override
    public void refreshDataSet()
    {

    }

    @Override
    public void setMenuItem(MenuItemDTO menu) {
        this.menu = menu;
    }

}
