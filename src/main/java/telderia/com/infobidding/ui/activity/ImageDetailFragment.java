/*
 * Fragment that shows one image, given by its "url" argument, in a zoomable PhotoView added to the
 * layout's image container; a tap on the view or on the photo finishes the host activity.
 */
package telderia.com.infobidding.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import telderia.com.infobidding.R;
import telderia.com.infobidding.uitl.ImageUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private LinearLayout relativeLayout;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * The url is stored under the "url" key, which onCreate reads back, so the value is kept in
     * the fragment's arguments.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();

        Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mImageUrl stays null when the fragment was created without arguments.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        relativeLayout = (LinearLayout) v.findViewById(R.id.image);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The PhotoView is built in code to fill the container, and FIT_CENTER with adjusted
        // bounds keeps the whole image visible at its aspect ratio.
        PhotoView pv = new PhotoView(getActivity());
        pv.setLayoutParams(param2);
        pv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pv.setAdjustViewBounds(true);
        // Both branches load through ImageUtil.SetloadImg; an empty url is passed on as an empty
        // string.
        if (!mImageUrl.equals("")){
            ImageUtil.SetloadImg(mImageUrl, pv);
        }else {
            ImageUtil.SetloadImg("",pv);
        }

        relativeLayout.addView(pv);
        pv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        pv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        // The screen width and height in pixels are kept in fields each time the view is created.
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
