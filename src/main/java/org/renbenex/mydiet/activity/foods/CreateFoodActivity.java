package org.renbenex.mydiet.activity.foods;

import org.renbenex.mydiet.activity.BaseActivity;

// SKELETON: the custom food form; written under its own issue.
public class CreateFoodActivity extends BaseActivity {
}
