/*
 * An attendance screen with a title bar, a row of tab labels, a sliding indicator image and a
 * fragment container. Tapping a label in textlist or flinging sideways sets Index and calls
 * switchFragment. switchFragment recolours the labels, slides the indicator by half the screen
 * width per index and replaces the container's fragment. textlist holds tv1 and tv3, and fragments
 * holds QdqtFrag_1 and QdqtFrag_3, so index 0 and index 1 map to those pairs. Results from started
 * screens arrive here and, for RESULT_OK only, go to the fragment matching the request code.
 */
package com.ixvoro.yidongbangong_lhjwt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.bean.Message_1210;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;
import com.ixvoro.yidongbangong_lhjwt.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class QdqtActivity extends BaseActivity {
    private TextView title;
    private RelativeLayout maintitle;
    private TextView title_you;
    /**
     * Position i is tab index i and must line up with the fragments array.
     */
    private List<TextView> textlist=new ArrayList<>();
    /**
     * A fling needs more than 100 pixels of horizontal travel and less than 100 of vertical drift;
     * a velocity threshold of 0 accepts any nonzero speed.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 0;
    private String appVersion;//版本号：企业版，政务版
    private GestureDetector mGestureDetector;
    /**
     * The fragments are built once per activity and reused on every switch.
     */
    QdqtFrag_1 qdqtFrag1 = new QdqtFrag_1();// 每一项的fragment
    QdqtFrag_2 qdqtFrag2 = new QdqtFrag_2();
    QdqtFrag_3 qdqtFrag3 = new QdqtFrag_3();
    private FragmentTransaction transation;
    private Fragment[] fragments;
    private TextView tv1,tv2,tv3;
    private ImageView gzrz_img;
    View.OnClickListener onclick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title button starts request 456 with a new WorkTime marked as an outing
            // check-in.
            if(v==title_you){
                Message_1210.WorkTime item=new Message_1210.WorkTime();
                item.CheckType="签到";
                item.TypeName="外出考勤";
                Intent intent=new Intent(myActivity,Qdqt_qdqtActivity.class);
                intent.putExtra("item",GsonUtil.GsonString(item));
                startActivityForResult(intent, 456);
            }
            // A tap on a view that is not in textlist matches no index, so the fragment does not
            // change.
            for (int i=0;i<textlist.size();i++){
                if(textlist.get(i)==v){
                    Index=i;
                    switchFragment(i);
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qdqt_activity);
        title=getTe(R.id.title_text);
        title.setText("考勤");

        //获取标题Id
        maintitle = getRela(R.id.main_title);


        //获取标题
        title_you=getTe(R.id.title_you);
        title_you.setText("签到");
        title_you.setOnClickListener(onclick);
        // The title button starts hidden, and initView hides it again.
        title_you.setVisibility(View.GONE);
        initView();
        initImgdivider();
        mGestureDetector=new GestureDetector(this, myGestureListener);
    }
    private void initView() {
        title_you.setVisibility(View.GONE);
        tv1= getTe(R.id.tv1);
        tv2= getTe(R.id.tv2);
        tv3= getTe(R.id.tv3);
        // Only tv1 and tv3 are added, which gives two tab indices that match the two entries of
        // fragments.
        textlist.add(tv1);
        textlist.add(tv3);
        tv1.setOnClickListener(onclick);
        tv2.setOnClickListener(onclick);
        tv3.setOnClickListener(onclick);
        gzrz_img=getImgview(R.id.gzrz_img);
        // appVersion must be non-null, because it is compared here and again in every
        // switchFragment call.
        appVersion = CommonClass.getappVersion(QdqtActivity.myActivity);
        if (appVersion.equals("政务版")) {
            tv1.setTextColor(getResources().getColor(R.color.zwb_zsd));
            maintitle.setBackgroundColor(getResources().getColor(
                    R.color.zwb_zsd));
            gzrz_img.setBackgroundColor(getResources().getColor(
                    R.color.zwb_zsd));
        } else {
            tv1.setTextColor(getResources().getColor(R.color.qyb_zsd));
            maintitle.setBackgroundColor(getResources().getColor(
                    R.color.qyb_zsd));
            gzrz_img.setBackgroundColor(getResources().getColor(
                    R.color.qyb_zsd));
        }
        //初始化fragment
        fragments =new Fragment[]{qdqtFrag1, qdqtFrag3};
        // This first switch runs before initImgdivider, so imgwith is still 0 and the indicator
        // animation goes from 0 to 0.
        switchFragment(0);
    }

    /**
     * Set by initImgdivider to half the screen width, which is one tab's width.
     */
    private int imgwith=0;
    private int curimgIndex=0;
    /**
     * Current tab index, shared by label taps and flings so that both stay in sync.
     */
    private int Index=0;
    GestureDetector.OnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A left swipe moves to the next tab. With e1.x 500 and e2.x 350 the difference of 150
            // exceeds 100; this branch only limits downward drift.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && e2.getY()-e1.getY()<FLING_MIN_DISTANCE&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Index is capped at 1, the last of the two fragments; the other branch stops at
                // 0.
                if(Index<1){
                    Index++;
                    switchFragment(Index);
                }
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && e1.getY()-e2.getY()<FLING_MIN_DISTANCE&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                if(Index>0){
                    Index--;
                    switchFragment(Index);
                }
            }
            // Returning false leaves the touch unconsumed.
            return false;
        }
    };

    //fragment切换
    private void switchFragment(int index) {
        for(int i=0;i<textlist.size();i++){
            if(i==index){
                if (appVersion.equals("政务版")) {
                    textlist.get(i).setTextColor(getResources().getColor(R.color.zwb_zsd));
                } else {
                    textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_zsd));
                }
            }else{
                textlist.get(i).setTextColor(getResources().getColor(R.color.qyb_szt));
            }
        }
        // With a 1080 pixel screen, imgwith is 540, so moving from tab 0 to tab 1 slides the
        // indicator from x 0 to x 540.
        Animation animation = new TranslateAnimation(curimgIndex*imgwith,index*imgwith, 0,0);
        curimgIndex=index;
        // Fill-after keeps the indicator at its end position once the animation stops.
        animation.setFillAfter(true);
        animation.setDuration(300);
        gzrz_img.startAnimation(animation);
        transation = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment currently shown before adding the new one, so only one
        // tab's fragment is attached at a time.
        transation.replace(R.id.fragment_container, fragments[index]);
        transation.commit();
    }

    private void initImgdivider() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenW=displaymetrics.widthPixels;

        LinearLayout.LayoutParams Parames=(LinearLayout.LayoutParams) gzrz_img.getLayoutParams();

        // Half the width because there are two tabs; the same value drives the slide distance.
        Parames.width=screenW/2;
        imgwith=screenW/2;
        gzrz_img.setLayoutParams(Parames);
        Matrix matrix = new Matrix();	//图片滚动当前图片会从0开始
        matrix.postTranslate(0, 0); //初始图片偏移位置
        gzrz_img.setImageMatrix(matrix);// 设置动画的初始位置
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped without notifying any fragment.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 412:
                    // QdqtFrag_1 starts its screens through this activity with code 412, so the
                    // result lands here and has to be passed on by hand.
                    qdqtFrag1.onActivityResult(requestCode, resultCode, data);
                    break;
                case 456:
                    qdqtFrag2.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the child views do, so a fling anywhere on screen
        // switches tabs while normal dispatch continues.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

}
