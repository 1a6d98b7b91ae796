package com.privaria.ytchannel.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.privaria.ytchannel.base.vm.BaseViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ScreenFragment extends BaseViewModelFragment {
    private Constructor<?> constructor;
    private Bundle arguments;
    public int layoutId;
    public BaseViewModel screenViewModel;

    /**
     * layoutId and the view-model class are also kept in the arguments, which a fragment that the
     * system makes again gets back.
     */
    public static ScreenFragment create(int layoutId, Class viewModelClass) {
        ScreenFragment fragment = new ScreenFragment();
        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        args.putSerializable("viewModelClass", viewModelClass);
        fragment.setArguments(args);
        //lấy hàm tạo của viewmodel
        try {
            // The view-model class must have a public constructor taking only a Context.
            fragment.constructor =  viewModelClass.getConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        fragment.layoutId = layoutId;
        return fragment;
    }

    //chuyển layout cần hiển thị cho fragment
    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void initViews(View parent) {

    }

    @Override
    protected void initData() {
        if (constructor == null) {
            // made again by the system: what create() set comes back from the arguments
            ScreenFragment made = create(getArguments().getInt("layoutId"), (Class) getArguments().getSerializable("viewModelClass"));
            layoutId = made.layoutId;
            constructor = made.constructor;
        }
    }

    //khởi tạo viewmodel
    @Override
    protected BaseViewModel createViewModel() {
        try {
            // arguments is private and not set anywhere in this class, so the single-argument call
            // is the path taken.
            if(arguments == null){
                screenViewModel = (BaseViewModel) constructor.newInstance(context);
            }else {
                screenViewModel = (BaseViewModel) constructor.newInstance(context,arguments);
            }
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // If newInstance throws, the earlier value is returned, which is null on the first call.
        return screenViewModel;
    }

}
