/*
 * Shows a full-screen progress screen while a project is rendered by one or more RenderTask jobs,
 * then returns the project's export result to the caller. When the ProjectConnection reports the
 * project, onChange queues the tasks for the requested render mode and starts the first one. Each
 * completion callback posts a message to TaskHandler, which disposes the finished task and then
 * either starts the next queued task or calls complete(). Each task's progress is mapped into its
 * own slice of a 0–100 bar, so a multi-task export reads as one continuous percentage.
 */
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duanqu.qupai.editor.EditorResult;
import com.duanqu.qupai.editor.ProjectClient;
import com.duanqu.qupai.engine.session.Bootstrap;
import com.duanqu.qupai.engine.session.VideoSessionClient;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.frontend.android.RenderTask;
import com.duanqu.qupai.orch.SoundProjectFactory;
import com.duanqu.qupai.project.Project;
import com.duanqu.qupai.project.ProjectConnection;
import com.duanqu.qupai.project.ProjectManagerClient;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.utils.Assert;
import com.duanqu.qupai.view.ImmersiveSupport;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;

public class RenderProgressActivity extends Activity implements RenderTask.OnCompletionListener,
        RenderTask.OnProgressListener, ProjectConnection.OnChangeListener{

    /**
     * Intent extra key for the render mode; onCreate falls back to RENDER_MODE_THUMBNAIL when the
     * extra is absent.
     */
    public static final String RENDER_MODE = "RENDER_MODE";
    public static final int RENDER_MODE_EXPORT = 0;
    public static final int RENDER_MODE_THUMBNAIL = 1;

    /**
     * Message codes for TaskHandler: start the next queued task, or finish with the result once
     * the queue is empty.
     */
    private static final int PICK_RENDER_TASK = 0;
    private static final int COMPLETE_RENDER_TASK = 1;

    private final ProjectManagerClient _PMClient = new ProjectManagerClient();
    private TaskHandler _TaskHandler;

    ProjectConnection _ClipManager;
    private VideoSessionCreateInfo _CreateInfo;
    @Inject
    ProjectClient _ProjectClient;
    /**
     * Tasks queued but not yet started, in run order; a task leaves the deque when it is started,
     * so it is never both here and in _RunningTask.
     */
    private Deque<RenderTask> _RenderTaskDeque = new ArrayDeque<RenderTask>();
    /**
     * Last task whose completion was accepted, used by onCompletion to drop a repeated completion
     * report for the same task.
     */
    private RenderTask _CurrentTask = null;
    /**
     * Task started and not yet disposed; onDestroy stops it separately because it is no longer in
     * the deque.
     */
    private RenderTask _RunningTask = null;
    private TextView _RenderText;
    private int _RenderMode;
    private ProgressBar _RenderProgress;
    private RenderActivityComponent _Component;

    /**
     * Starts the activity for a result with the project URI as intent data; CLEAR_TOP with
     * SINGLE_TOP reuses an instance already on top instead of stacking another, and NO_ANIMATION
     * matches the zero transition used when complete() finishes.
     */
    public static void launch(Activity activity, int requestCode, Uri project, int renderMode) {
        Intent intent = new Intent(activity, RenderProgressActivity.class);
        intent.setData(project);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(RENDER_MODE, renderMode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Fragment fragment, int requestCode, Uri project, int renderMode) {
        Intent intent = new Intent(fragment.getActivity(), RenderProgressActivity.class);
        intent.setData(project);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(RENDER_MODE, renderMode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        _ClipManager = new ProjectConnection(this, _PMClient);
        VideoSessionClient videoSessionClient = Bootstrap.getVideoSessionClient(this);
        _CreateInfo = videoSessionClient.getCreateInfo();

        setContentView(R.layout.activity_qupai_render_progress);

        // Rendering can take a while, so the screen is kept from sleeping for as long as this
        // window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _RenderMode = getIntent().getIntExtra(RENDER_MODE, RENDER_MODE_THUMBNAIL);

        _TaskHandler = new TaskHandler();

        _RenderProgress = (ProgressBar) findViewById(R.id.renderProgress);
        _RenderText = (TextView) findViewById(R.id.renderText);

        _PMClient.onCreate(this);

        // Injection has to happen before the project URI is set below, because onChange uses
        // _ProjectClient and would hit null if a change arrived earlier.
        _Component = DaggerRenderActivityComponent.builder().videoSessionClient(videoSessionClient)
                .renderActivityModule(new RenderActivityModule(this)).build();
        _Component.inject(this);

        Uri project = getIntent().getData();

        // The listener is registered before the URI is set, so a change reported for this project
        // reaches onChange.
        _ClipManager.addOnChangeListener(this);
        _ClipManager.setProjectUri(project);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        ImmersiveSupport.attachBaseContext(this, newBase);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImmersiveSupport.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending PICK/COMPLETE messages so the handler cannot start another task or call
        // complete() on a destroyed activity.
        _TaskHandler.removeCallbacksAndMessages(null);
        // Tasks still waiting in the queue are stopped and disposed here, as is the running task,
        // which has already been removed from the deque.
        clearTaskList();
        if (_RunningTask != null) {
            _RunningTask.stop();
            _RunningTask.dispose();
            _RunningTask = null;
        }
        _ClipManager.removeOnChangeListener(this);
        _ProjectClient.onDestroy();
        _PMClient.onDestroy(this);
    }

    @Override
    public void onCompletion(RenderTask task) {
        // Ignores a second completion report for the task already handled, so it is not stopped,
        // disposed or advanced twice.
        if (task == _CurrentTask) return;
        _CurrentTask = task;
        Message message = Message.obtain();
        // The next step is decided now from the queue size: in export mode, the thumbnail task's
        // completion sees one task left and posts PICK_RENDER_TASK, and the export task's
        // completion sees none and posts COMPLETE_RENDER_TASK.
        if (_RenderTaskDeque.size() != 0) {
            message.what = PICK_RENDER_TASK;
        } else {
            message.what = COMPLETE_RENDER_TASK;
        }
        message.obj = task;
        // The task is stopped and disposed later, on the handler's thread, rather than from inside
        // its own completion callback.
        _TaskHandler.sendMessage(message);
    }

    /**
     * Queues the video export: a YUV scene and a sound file are written from the current project,
     * and the task renders them at the session's output bitrate to the render output path,
     * reporting progress from start to start+total.
     */
    private void enableExportTask(int start, int total) {
        String outputFile = _ProjectClient.getRenderOutputFilePath();
        SceneFactory.SceneOptions sceneOption = _ProjectClient.newSceneOptions();
        sceneOption.flags = 15;

        SoundProjectFactory.SoundOptions soundOptions = _ProjectClient.newSoundOptions();
        File sceneFile = _ProjectClient.writeYUVScene(sceneOption, "scene-export-video.json");
        File audioFile = _ProjectClient.writeSound(soundOptions);
        RenderTask task = new RenderTask();
        task.setVideoBitrate(_CreateInfo.getOutputVideoBitrate());
        task.setSource(sceneFile.getAbsolutePath(), audioFile.getAbsolutePath());
        task.setOutputURL(outputFile);
        task.setProgressStart(start);
        task.setProgressTotal(total);
        _RenderTaskDeque.add(task);
    }

    /**
     * Queues an 8-frame, 120x120 preview thumbnail render with no audio source; as the only task
     * in thumbnail mode, it owns the whole 0–100 progress range.
     */
    private void enablePreviewThumbnailTask() {
        SceneFactory.SceneOptions sceneOption = _ProjectClient.newSceneOptions();
        sceneOption.flags = 0;
        sceneOption.frameCount = 8;
        sceneOption.width = 120;
        sceneOption.height = 120;
        File sceneFile = _ProjectClient.writeScene(sceneOption, "scene-preview.json");
        String thumbPath = _ProjectClient.getPreviewThumbnailPath();
        RenderTask thumbTask = new RenderTask();
        thumbTask.setSource(sceneFile.getAbsolutePath(), null);
        thumbTask.setOutputURL(thumbPath);
        thumbTask.setProgressStart(0);
        thumbTask.setProgressTotal(100);
        _RenderTaskDeque.add(thumbTask);
    }

    /**
     * Queues the export thumbnail render. Its watermark path and position are set on the project
     * client before the scene is written, and because onChange queues this task before
     * enableExportTask, those settings are already in place when the export video scene is
     * written.
     */
    private void enableExportThumbnailTask(int start, int total) {
        SceneFactory.SceneOptions sceneOption = _ProjectClient.newSceneOptions();
        sceneOption.flags = 15;
        //10 帧缩略图
        sceneOption.frameCount = 10;
        String markPic = _CreateInfo.getWaterMarkPath();
        _ProjectClient.setWaterMarkPath(markPic);
        _ProjectClient.setWaterMarkPosition(_CreateInfo.getWaterMarkPosition());
        File sceneFile = _ProjectClient.writeScene(sceneOption, "scene-export-thumb.json");
        String thumbPath = _ProjectClient.getExportThumbnailPath();
        RenderTask thumbTask = new RenderTask();
        thumbTask.setSource(sceneFile.getAbsolutePath(), null);
        thumbTask.setOutputURL(thumbPath);
        thumbTask.setProgressStart(start);
        thumbTask.setProgressTotal(total);
        _RenderTaskDeque.add(thumbTask);
    }

    /**
     * Variant of the export thumbnail at 128x128 with different scene flags, written to the
     * without-animation thumbnail path.
     */
    private void enableExportThumbnailWithoutAnimationTask(int start, int total) {
        SceneFactory.SceneOptions sceneOption = _ProjectClient.newSceneOptions();
        // 去除动画背景
        sceneOption.flags = 6;
        sceneOption.frameCount = 10;
        sceneOption.width = 128;
        sceneOption.height = 128;
        String markPic = _CreateInfo.getWaterMarkPath();
        _ProjectClient.setWaterMarkPath(markPic);
        _ProjectClient.setWaterMarkPosition(_CreateInfo.getWaterMarkPosition());
        File sceneFile = _ProjectClient.writeScene(sceneOption, "scene-export-without-animation-thumb.json");
        String thumbPath = _ProjectClient.getExportThumbnailWithoutAnimationPath();
        RenderTask thumbTask = new RenderTask();
        thumbTask.setSource(sceneFile.getAbsolutePath(), null);
        thumbTask.setOutputURL(thumbPath);
        thumbTask.setProgressStart(start);
        thumbTask.setProgressTotal(total);
        _RenderTaskDeque.add(thumbTask);
    }

    /**
     * Stops and disposes every queued task before emptying the deque, so no queued render work
     * outlives the activity.
     */
    private void clearTaskList() {
        for (RenderTask task : _RenderTaskDeque) {
            task.stop();
            task.dispose();
        }
        _RenderTaskDeque.clear();
    }

    /**
     * Packs the project's duration, export path and thumbnail paths into an EditorResult, returns
     * it under the extra key qupai.edit.result with the project URI as data and RESULT_OK, then
     * finishes without a transition.
     */
    private void complete() {
        Project project = _ProjectClient.getProject();
        EditorResult result = new EditorResult();
        result.setDurationNano(project.getDurationNano());
        result.setTimestamp();
        result.fromProject(project);
        result.setExportPath(project.getExportPath());
        String exportThumbnail = project.getExportThumbnailPath();
        if (exportThumbnail != null) {
            // The thumbnail path is a format pattern numbered from 1, so idx 0..9 yields the paths
            // for frames 1 to 10, matching the frameCount of 10 in the export thumbnail scenes.
            int frameCnt = 10;
            String[] thumbArr = new String[frameCnt];
            for (int idx = 0; idx < frameCnt; ++idx) {
                thumbArr[idx] = String.format(exportThumbnail, idx + 1);
            }
            result.setExportThumbnail(thumbArr);
        }
        String exportThumbnailWithoutAnimation = project.getExportThumbnailWithoutAnimationPath();
        // The without-animation frames are reported only when the project has DIY overlays and the
        // path is set; otherwise the result carries no such list.
        if (project.getDIYOverlays().size() > 0 && exportThumbnailWithoutAnimation != null) {
            int frameCnt = 10;
            String[] thumbArr = new String[frameCnt];
            for (int idx = 0; idx < frameCnt; ++idx) {
                thumbArr[idx] = String.format(exportThumbnailWithoutAnimation, idx + 1);
            }
            result.setExportThumbnailWithoutAnimation(thumbArr);
        }

        Intent it = new Intent();
        it.putExtra("qupai.edit.result", result.get());
        it.setData(project.getUri());
        setResult(RESULT_OK, it);
        finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onProgress(RenderTask task, float current) {
        // Maps task-local progress into the task's slice of the bar: for the export task (start
        // 20, total 80), current at half the duration gives 20 + 0.5 * 80 = 60%. The int cast
        // truncates.
        int ratio = (int) (task.getProgressStart() + current / task.getDuration() * task.getProgressTotal());
        _RenderText.setText(ratio + "%");
        _RenderProgress.setProgress(ratio);
    }

    @Override
    public void onChange(ProjectConnection mgr, Project project) {
        // Fills the queue for the requested mode; in export mode the thumbnail task is queued
        // first, so it runs in the 0–20% range, ahead of the video in the 20–100% range.
        _ProjectClient.onStart();
        switch (_RenderMode) {
            case RENDER_MODE_EXPORT:
                enableExportThumbnailTask(0, 20);
                enableExportTask(20, 80);
                break;
            case RENDER_MODE_THUMBNAIL:
                enablePreviewThumbnailTask();
                break;
            default:
                // An unknown mode queues nothing, so the return is needed: remove() on the empty
                // deque would throw NoSuchElementException.
                Assert.fail();
                return;
        }
        // Only the head task is started here; later tasks are started by TaskHandler as each one
        // completes.
        RenderTask task = _RenderTaskDeque.remove();
        task.setOnCompletionListener(this);
        task.setOnProgressListener(this);
        _RunningTask = task;
        task.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Bound to the thread that created it in onCreate; it finishes the task carried in msg.obj and
     * then, depending on msg.what, either starts the next queued task or completes the activity.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ((RenderTask) msg.obj).stop();
            ((RenderTask) msg.obj).dispose();
            // Clears the running reference only if it still points at this task, so onDestroy does
            // not stop or dispose it a second time.
            if (msg.obj == _RunningTask) _RunningTask = null;
            switch (msg.what) {
                case PICK_RENDER_TASK:
                    // removeFirst relies on the deque still holding the task that was counted when
                    // onCompletion chose PICK_RENDER_TASK; after onChange, only this handler takes
                    // tasks from the deque.
                    RenderTask task = _RenderTaskDeque.removeFirst();
                    task.setOnCompletionListener(RenderProgressActivity.this);
                    task.setOnProgressListener(RenderProgressActivity.this);
                    _RunningTask = task;
                    task.start();
                    break;
                case COMPLETE_RENDER_TASK:
                    complete();
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
