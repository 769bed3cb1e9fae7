package org.renbenex.mydiet.activity.foods.mvvm;

import java.util.Locale;

public class AddFoodActivityModel {
    protected AddFoodActivityViewModel mModel;
    protected AddFoodActivityView mView;

    public interface AddFoodActivityView{
        /**
         * does our work in one method by taking our mModel and updating the views
         *
         * only thing we have to remember is how to handle the views
         * */
        void updateUI(AddFoodActivityViewModel model);
    }

    public class AddFoodActivityViewModel  {
        protected boolean mBarCodeScanButtonVisible;


        public boolean getIsBarCodeScanButtonVisible(){
            return mBarCodeScanButtonVisible;
        }
    }

    /**
     * The constructor ends by calling init, which pushes the model to aView, so aView must be
     * non-null and ready for updateUI while this object is still being built.
     */
    public AddFoodActivityModel(Locale locale, AddFoodActivityView aView){
        mView = aView;
        mModel = new AddFoodActivityViewModel();

        init(locale);
    }

    /**
     * initialize the model data
     * */
    protected void init(Locale locale){

        // Locale.toString starts with the language code, so "en", "en_US" and "en_GB" all show the
        // scan button; every other language hides it.
        if(locale.toString().startsWith("en")){
            mModel.mBarCodeScanButtonVisible = true;

        } else {
            mModel.mBarCodeScanButtonVisible = false;
        }

        updateViewWithModel();
    }

    protected void updateViewWithModel(){
        mView.updateUI(mModel);
    }


}
