/*
 * Turns an MVTemplate's ordered effect list into a scene graph of actors, groups, captured layers
 * and shader passes. wrap walks the effects in order, and addEffect picks a builder for each one
 * from its inputs and filter name. Each builder registers its result in texturepool under the
 * effect's eid, and later effects find their inputs there by eid, so an effect can only use
 * effects listed before it. Filters map to bundled shader assets by their name with trailing
 * digits dropped, and relative sources resolve against the template URI.
 */
package com.duanqu.qupai.stage.resource;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.SceneFactory;
import com.duanqu.qupai.stage.SceneFactory.SceneOptions;
import com.duanqu.qupai.stage.SceneWriter;
import com.duanqu.qupai.stage.scene.Actor;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.ActorTextureProvider;
import com.duanqu.qupai.stage.scene.ImageTextureProvider;
import com.duanqu.qupai.stage.scene.MaterialBlendMode;
import com.duanqu.qupai.stage.scene.ShaderLayer;
import com.duanqu.qupai.stage.scene.ShaderPass;
import com.duanqu.qupai.stage.scene.TextureProvider;
import com.duanqu.qupai.stage.scene.VideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIUtils;

public class MVSceneBuilder {
    public static final String TAG = "MVSceneBuilder";

    /**
     * Pairs an effect id with the actor built for it; these entries are how one effect reaches
     * another's output.
     */
    private static class MVTexture {
        public int eid;
        public Actor actor;
    }

    /**
     * Prefix for every mapped fragment shader and for the Blit.fsh fallback; vertex shader names
     * are passed without it.
     */
    public static final String SHADER_BASE_URL = "assets://Qupai/GLESv2/Shader/";


    /**
     * Keyed by canonical filter name; a name absent here gets a fallback in resolveFragmentShader.
     */
    private static final HashMap<String, String> FRAGMENT_SHADER_MAP = new HashMap<>();
    static {
        FRAGMENT_SHADER_MAP.put( "QingXin", "LUT3D64x64.fsh" );
        FRAGMENT_SHADER_MAP.put( "WenYi", "TexCoordMappedLUT1D.fsh");
        FRAGMENT_SHADER_MAP.put( "MixColorAlpha", "StraightAlphaMerge.fsh" );
        FRAGMENT_SHADER_MAP.put( "AddColorColor", "BlendAdd.fsh" );
        FRAGMENT_SHADER_MAP.put( "LookColor", "LUT1D.fsh" );
        FRAGMENT_SHADER_MAP.put( "Overlay", "BlendOverlay.fsh" );
        FRAGMENT_SHADER_MAP.put( "Screen", "BlendScreen.fsh" );
        FRAGMENT_SHADER_MAP.put( "ColorMinusAlphaColor", "BlendMergePremultipliedAlpha.fsh" );
        FRAGMENT_SHADER_MAP.put( "MixColorColorAlpha", "BlendMergeStraightAlpha.fsh" );
        FRAGMENT_SHADER_MAP.put( "MixColorGaussianCircle", "MixColorGaussianCircle.fsh" );
        FRAGMENT_SHADER_MAP.put( "BlackWhite", "Grayscale.fsh" );
        FRAGMENT_SHADER_MAP.put( "FilterAndMask", "StepColorGray.fsh" );
    }
    // the canonical filter name is the filter name without its trailing digits
    private static final Pattern FILTER_NAME_PAT = Pattern.compile("([a-zA-Z0-9]*[a-zA-Z])[0-9]*");
    /**
     * Only MixColorGaussianCircle has its own vertex shader here; every other filter gets
     * Blit.vsh.
     */
    private static final HashMap<String, String> VERTEX_SHADER_MAP = new HashMap<>();
    static {
        VERTEX_SHADER_MAP.put( "MixColorGaussianCircle", "MixColorGaussianCircle.vsh" );
    }

    private final MVTemplate _Template;

    private final SceneFactory _Factory;

    /**
     * When true, fragment shaders missing from the map are loaded as <name>.fsh beside the
     * template instead of falling back to Blit.fsh.
     */
    private boolean _ResolvePrivateShader = false;

    /**
     * Set by wrap; an effect whose video is "main" reuses this group as its output.
     */
    private ActorGroup _MainActor;

    public void setResolvePrivateShader(boolean value) { this._ResolvePrivateShader = value; }

    public MVSceneBuilder(MVTemplate template, SceneFactory factory) {
        _Template = template;

        _Factory = factory;
    }

    /**
     * Maps a template-space width to scene pixels, multiplying before the integer divide to keep
     * precision; e.g. 200 with a 720-wide scene and a 480-wide template gives 200 * 720 / 480 =
     * 300.
     */
    private int getScaledWidth(int width, SceneOptions scene) {
        return width * scene.width / _Template.width;
    }

    private int getScaledHeight(int height, SceneOptions scene) {
        return height * scene.height / _Template.height;
    }

    /**
     * Built outputs in effect order, cleared at each wrap call; findMVTextureById returns the
     * first entry whose eid matches.
     */
    private final ArrayList<MVTexture> texturepool = new ArrayList<>();

    /**
     * Always returns true, so builders can end with return addActor(...).
     */
    private boolean addActor(MVEffect eff, Actor actor) {
        MVTexture texture = new MVTexture();

        texture.eid = eff.eid;
        texture.actor = actor;

        texturepool.add(texture);

        return true;
    }

    /**
     * Builds every effect on top of main and returns the last effect's actor as the scene root. If
     * any effect fails, building stops and main itself is returned instead of the partial result.
     */
    public ActorGroup wrap(SceneWriter ctor, ActorGroup main, SceneOptions scene) {
        texturepool.clear();
        ActorGroup actor = _MainActor = main;


        for (MVEffect eff : _Template.effects) {
            if ( ! addEffect(ctor, eff, scene)) {
                return actor;
            }
        }

        // The last effect's actor becomes the result, so the template's final output has to be its
        // last effect.
        return (ActorGroup) texturepool.get(texturepool.size() - 1).actor;
    }

    /**
     * An effect with no inputs is a video source; otherwise the filter name selects a dedicated
     * builder, and any other name goes to the generic shader filter.
     */
    private boolean addEffect(SceneWriter ctor, MVEffect eff, SceneOptions scene) {
        if (eff.src.length == 0) {
            return addVideo(eff, scene);
        }

        String filterName = eff.filterName;

        if ("Animation".equals(filterName)) {
            return addAnimation(eff, scene);
        }

        if ("Text".equals(filterName)) {
            return addText(ctor, eff, scene);
        }

        if ("AddColorColor".equals(filterName)) {
            return addBlendAdd(eff, scene);
        }

        if ("Freeze".equals(filterName)) {
            return addFreeze(eff, scene);
        }

        return addFilter(eff, scene);
    }

    /**
     * Wraps the first input in a scene-sized group whose time remapper comes from the template's
     * freeze entry of that name.
     */
    private boolean addFreeze(MVEffect eff, SceneOptions scene) {
        if (eff.info == null || eff.info.freeze == null) {
            Log.e(TAG, "missing freeze data: " + eff.eid);
            return false;
        }
        MVFreeze freeze = findMVFreezeByName(eff.info.freeze);
        if (freeze == null) {
            Log.e(TAG, "animation not found: " + eff.info.freeze);
            return false;
        }

        final int input_eid = eff.src[0].eid;
        Actor actor = findMVTextureById(input_eid).actor;
        ActorGroup group = new ActorGroup();

        group.setSize(scene.width, scene.height);
        group.addChild(actor);
        group.setTimeRemmaper(freeze.getTimeRemapper());

        return addActor(eff, group);
    }

    /**
     * "main" reuses the group passed to wrap; any other value becomes a VideoView starting at time
     * 0, sized to the scene, with its source resolved against the template URI.
     */
    private boolean addVideo(MVEffect eff, SceneOptions scene) {

        if (eff.video == null) {
            Log.e(TAG, "MVEffect with empty src: " + eff.eid);
            return false;
        }

        if ("main".equals(eff.video)) {
            return addActor(eff, _MainActor);
        }

        VideoView actor = new VideoView();
        actor.src = resolve(eff.video);
        actor.inPoint = 0;
        actor.setSize(scene.width, scene.height);

        return addActor(eff, actor);
    }

    /**
     * If the animation is trivial at template size, the input actor is registered under this eid
     * with no new nodes. Otherwise the input is captured into a layer and placed in a scene-sized
     * portrait group, and each animation track adds a child that draws that layer, found by group
     * and layer name.
     */
    private boolean addAnimation(MVEffect eff, SceneOptions scene) {
        if (eff.info == null || eff.info.animation == null) {
            Log.e(TAG, "missing animation data: " + eff.eid);
            return false;
        }

        MVAnimation animation = this.findMVAnimationByName(eff.info.animation);

        if (animation == null) {
            Log.e(TAG, "animation not found: " + eff.info.animation);
            return false;
        }

        final int input_eid = eff.src[0].eid;
        Actor actor = findMVTextureById(input_eid).actor;

        final boolean ok = animation.isTrivial(_Template.width, _Template.height);
        if (ok) {
            return addActor(eff, actor);
        }
        ActorGroup group = capture(actor, scene);
        ShaderLayer l = group.lastLayer();

        ActorGroup portrait = new ActorGroup();
        portrait.setSize(scene.width, scene.height);
        portrait.addChild(group);

        final ActorTextureProvider picture = new ActorTextureProvider(group.getName(), l.name);
        addAnimation(animation, portrait, picture, scene);

        return addActor(eff, portrait);
    }

    /**
     * Unpacks a color stored as 0xRRGGBBAA in the low 32 bits into Android's ARGB int; e.g.
     * 0xFF000080L gives alpha 0x80, red 0xFF, green and blue 0, i.e. Color.argb(128, 255, 0, 0).
     */
    private static int fromRGBA(long rgba) {
        final int a = (int)(rgba >> 0) & 0xff;
        final int r = (int)(rgba >> 24) & 0xff;
        final int g = (int)(rgba >> 16) & 0xff;
        final int b = (int)(rgba >> 8) & 0xff;

        return Color.argb(a, r, g, b);
    }

    /**
     * Renders a text line or a fetched image into a texture sized from the template's text box,
     * then animates it over the first input. Returns false without adding to the pool when info is
     * missing, the animation is unknown or no texture results.
     */
    private boolean addText(SceneWriter ctor, MVEffect eff, SceneOptions scene) {
        if (eff.info == null) {
            return false;
        }

        final String ani_id = eff.info.animation;
        MVAnimation animation = this.findMVAnimationByName(ani_id);

        if (animation == null) {
            Log.e(TAG, "animation not found: " + ani_id);
            return false;
        }

        final int input_eid = eff.src[0].eid;
        Actor actor = findMVTextureById(input_eid).actor;

        final int width = getScaledWidth(eff.info.textWidth, scene);
        final int height = getScaledHeight(eff.info.textHeight, scene);

        final String id = String.format("MVText%d", eff.eid);
        final String texture;
        if (eff.info.isImage()) {
            final String serverParam = eff.info.serverParam;
            final String urlPicture = eff.info.picture;
            final boolean round = eff.info.round;
            // The client picks the image URL from serverParam, with picture as the default; a null
            // URL fails the effect.
            final String url = _Factory.getClient().getImage(serverParam, urlPicture);

            if (url != null) {
                texture = ctor.writeImage(url, String.format("MVImage%d", eff.eid), width, height, round);
            } else {
                texture = null;

                Log.e(TAG, "failed to resolve image: " + serverParam + ", default: " + urlPicture);
            }
        } else {
            final Text text = new Text();
            text.textColor = fromRGBA(eff.info.textColor);
            // The client supplies the shown string from serverParam, with the template's text as
            // the default.
            text.text = _Factory.getClient().getParameter(eff.info.serverParam, eff.info.text);
            text.textAlignment = eff.info.textAlign;

            texture = _Factory.writeTextLineImage(ctor, id, text, null, width, height);
        }

        if (texture == null) {
            return false;
        }

        // blend gives a group to draw over; the tracks use associated alpha and always request
        // rounded geometry at the text box size.
        ActorGroup main = blend(actor, scene);
        addAnimation(animation, main, new ImageTextureProvider(texture), MaterialBlendMode.ASSOCIATED_ALPHA, width, height, true);

        return addActor(eff, main);
    }

    /**
     * Index 0 is sTexture and index i > 0 is inputImageTexture(i + 1), so 1 gives
     * inputImageTexture2.
     */
    private static String makeTextureName(int i) {
        return i == 0 ? "sTexture" : "inputImageTexture" + (i + 1);
    }

    /**
     * Builds one filter pass: the input providers take sampler slots first, then the filter's own
     * images follow.
     */
    private ShaderPass addShaderPass(TextureProvider[] provider, MVFilter filter) {
        final ShaderPass pass = new ShaderPass();

        for (int i = 0; i < provider.length; ++i) {
            pass.addTexture(makeTextureName(i), provider[i]);
        }

        if (filter.images != null) {
            final int sz = filter.images.length;
            for (int i = 0; i < sz; ++i) {
                final String src = filter.images[i];

                // A skipped image still uses up its slot, so with two providers and images {a, "",
                // c}, a binds to inputImageTexture3 and c to inputImageTexture5.
                if (TextUtils.isEmpty(src)) {
                    Log.e(TAG, "filter src image is empty");

                    continue;
                }

                pass.addTexture(makeTextureName(provider.length + i), resolve(src));
            }
        }

        pass.addDefinition("VERT_TRANSFORM", 1);
        pass.addVertexShader(resolveVertexShader(filter));
        // The template URI is passed only when _ResolvePrivateShader is set, which lets unmapped
        // filters load their own .fsh from the template.
        pass.addFragmentShader(resolveFragmentShader(_ResolvePrivateShader ? _Template.getURI() : null, filter));

        return pass;
    }

    /**
     * For each input effect, captures its actor into a layer, adds the capturing group to parent
     * and returns a provider for that layer. The providers keep src order, so sampler slots follow
     * the input order.
     */
    private TextureProvider[] capture(ActorGroup parent, MVEffect[] eff, SceneOptions scene) {
        TextureProvider[] ret = new TextureProvider[eff.length];

        for (int i = 0; i < ret.length; ++i) {
            final int input_eid = eff[i].eid;

            Actor actor = findMVTextureById(input_eid).actor;

            ActorGroup portrait = capture(actor, scene);
            ShaderLayer l = portrait.lastLayer();

            ret[i] = new ActorTextureProvider(portrait, l);

            parent.addChild(portrait);
        }

        return ret;
    }

    /**
     * A new scene-sized group holds captured copies of all inputs and draws them through one
     * shader pass built from the named template filter.
     */
    private boolean addFilter(MVEffect effect, SceneOptions scene) {
        MVFilter filter = findMVFilterByName(effect.filterName);

        if (filter == null) {
            Log.e(TAG, "filter not found: " + effect.filterName);
            return false;
        }

        final MVEffect[] eff = effect.src;

        if (eff == null || eff.length == 0) {
            Log.e(TAG, "filter effect without any input: " + effect.eid);
            return false;
        }

        ActorGroup actor = new ActorGroup();
        actor.setSize(scene.width, scene.height);

        TextureProvider[] provider = capture(actor, eff, scene);

        actor.addPass(addShaderPass(provider, filter));

        return addActor(effect, actor);
    }

    /**
     * Needs exactly two inputs. When the second is a VideoView, additive blending is done without
     * a shader: that video actor's own blend mode is set to ADD and it is added over the first
     * input. Any other second input takes the generic filter path, which maps AddColorColor to
     * BlendAdd.fsh.
     */
    private boolean addBlendAdd(MVEffect effect, SceneOptions scene) {
        if (effect.src.length != 2) {
            return false;
        }

        final int input_eid = effect.src[0].eid;
        Actor main = findMVTextureById(input_eid).actor;

        final int blend_eid = effect.src[1].eid;
        Actor blend = findMVTextureById(blend_eid).actor;

        if ( ! (blend instanceof VideoView)) {
            return addFilter(effect, scene);
        }

        final VideoView video = (VideoView) blend;
        ActorGroup actor = blend(main, scene);
        video.blendMode = MaterialBlendMode.ADD;
        actor.addChild(video);

        return addActor(effect, actor);
    }

    /**
     * A bare ActorGroup is reused so children can be added to it. One that already has a layer or
     * pass is wrapped in a new scene-sized group instead, as is any non-group actor.
     */
    private ActorGroup blend(Actor main, SceneOptions scene) {
        ActorGroup actor;

        if (main instanceof ActorGroup) {
            actor = (ActorGroup) main;

            if (actor.hasLayer() || actor.hasPass()) {
                actor = new ActorGroup();

                actor.setSize(scene.width, scene.height);
                actor.addChild(main);
            }

        } else {
            actor = new ActorGroup();
            actor.setSize(scene.width, scene.height);
            actor.addChild(main);
        }

        return actor;
    }

    /**
     * Linear search that returns null for an eid not yet built. Callers read .actor without a
     * check, so every referenced input must come earlier in the effect list.
     */
    private MVTexture findMVTextureById(int eid) {
        for (MVTexture texture : texturepool) {
            if (texture.eid == eid) {
                return texture;
            }
        }
        return null;
    }

    /**
     * Returns the first animation with that name, or null; a null id never matches.
     */
    private MVAnimation findMVAnimationByName(final String id) {
        ArrayList<MVAnimation> animations = _Template.animations;

        for (int i = 0; i < animations.size(); ++i) {
            if (animations.get(i).name.equals(id)) {
                return animations.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the first freeze entry with that name, or null.
     */
    private MVFreeze findMVFreezeByName(final String id) {

        ArrayList<MVFreeze> freezes =_Template.freeze;

        for (int i = 0; i < freezes.size(); ++i) {
            if (freezes.get(i).name.equals(id)) {
                return freezes.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the first template filter with that exact name, trailing digits included, or null.
     */
    private MVFilter findMVFilterByName(final String id) {
        for (MVFilter filter : _Template.filters) {
            if (filter.name.equals(id)) {
                return filter;
            }
        }

        return null;
    }

    /**
     * A group actor is captured in place, so layers are added to that same group; any other actor
     * is first wrapped in a new scene-sized group. Callers then read the new layer with lastLayer.
     */
    private ActorGroup capture(Actor actor, SceneOptions scene) {
        final ActorGroup ret;

        if (actor instanceof ActorGroup) {
            ret = (ActorGroup) actor;

        } else {
            ret = new ActorGroup();

            ret.setSize(scene.width, scene.height);
            ret.addChild(actor);
        }

        ret.capture(scene.width, scene.height);

        return ret;
    }

    /**
     * Resolves by standard URI rules, so a bare file name lands in the template's own directory.
     */
    private String resolve(final String uri) {
        return URIUtils.resolve(_Template.getURI(), uri).toString();
    }

    /**
     * Strips trailing digits using FILTER_NAME_PAT; e.g. "Overlay2" gives "Overlay" and "QingXin"
     * stays "QingXin".
     */
    private static String getCanonicalFilterName(MVFilter filter) {
        Matcher m = FILTER_NAME_PAT.matcher(filter.name);
        if (!m.matches()) {
            Log.e(TAG, "invalid filter name: " + filter.name);
        }
        return m.group(1);
    }
    private static String resolveFragmentShader(URI baseUri, MVFilter filter) {
        String shader = getCanonicalFilterName(filter);
        String ret = FRAGMENT_SHADER_MAP.get(shader);
        if (ret != null) ret = SHADER_BASE_URL + ret;
        if (ret == null) {
            Log.e(TAG, "fragment shader mapping not found: " + filter.name + " -> " + shader);
            if (baseUri != null) ret = baseUri.resolve(shader + ".fsh").toString();
            else ret = SHADER_BASE_URL + "Blit.fsh";
        }
        return ret;
    }

    /**
     * Returns a bare file name, either the mapped one or Blit.vsh, and logs each filter that has
     * no mapping.
     */
    private static String resolveVertexShader( MVFilter filter)
    {
        String shader = getCanonicalFilterName(filter);

        String ret = VERTEX_SHADER_MAP.get(shader);
        if (ret  == null) {
            Log.e(TAG, "vertex shader not found: " + filter.name + " -> " + shader);
        }

        return ret==null? "Blit.vsh":ret;
    }

    /**
     * Full-scene overload with no blend-mode override and unrounded geometry.
     */
    private void addAnimation(MVAnimation animation, ActorGroup parent, final TextureProvider picture, SceneOptions scene) {
        addAnimation(animation, parent, picture, null, scene.width, scene.height, false);
    }

    private void addAnimation(MVAnimation animation, ActorGroup parent, final TextureProvider picture, MaterialBlendMode channel, int width, int height, boolean round) {
        final String[] tracks = animation.getTrackList();

        for (String label : tracks) {
            MVAnimation.Track track = animation.getTrack(label);
            addAnimationTrack(track, parent, picture, channel, width, height, round);
        }
    }

    /**
     * Adds one child group per track, active from the track's inPoint to its outPoint. If the
     * track names a known filter, the picture is first drawn through that filter into a captured
     * layer, and that layer is what gets animated. An unknown or absent filter animates the
     * picture directly, and the final pass draws it with AnimatedBlit.vsh and the track's
     * geometry.
     */
    private void addAnimationTrack(MVAnimation.Track track, ActorGroup parent, final TextureProvider picture, MaterialBlendMode channel, int width, int height, boolean round) {
        final TextureProvider provider;
        final ActorGroup portrait = new ActorGroup();
        portrait.inPoint = track.inPoint;
        portrait.outPoint = track.outPoint;
        portrait.setSize(width, height);

        if (track.filter != null) {
            MVFilter filter = findMVFilterByName(track.filter);

            if (filter != null) {
                portrait.addPass(addShaderPass(new TextureProvider[] {  picture }, filter));
                //XXX How to release the layer?
                ShaderLayer l = portrait.capture(width, height);
                provider = new ActorTextureProvider(portrait, l);
            } else {
                Log.e(TAG, "filter not found: " + track.filter);
                provider = picture;
            }
        } else {
            provider = picture;
        }

        ShaderPass pass = portrait.addPass();
        final MaterialBlendMode blendMode;

        // Translucent tracks use unassociated alpha unless a channel is given; opaque tracks use
        // the channel as is, which is null from the full-scene overload.
        if (track.translucent) {
            pass.addDefinition("TRANSLUCENT", 1);

            blendMode = channel != null ? channel : MaterialBlendMode.UNASSOCIATED_ALPHA;
        } else {
            blendMode = channel;
        }

        pass.addVertexShader("AnimatedBlit.vsh");
        pass.addFragmentShader("Blit.fsh");

        pass.addTexture(makeTextureName(0), provider);
        pass.geometry = track.getGeometry(width, height, round);
        pass.blendMode = blendMode;

        parent.addChild(portrait);
    }

}
