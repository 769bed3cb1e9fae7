package org.renbenex.mydiet.activity.exercises;

import org.renbenex.mydiet.activity.BaseActivity;

// SKELETON: the exercise list; written under its own issue.
public class AddExerciseActivity extends BaseActivity {
}
