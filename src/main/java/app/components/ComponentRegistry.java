package app.components;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * 커스텀 컴포넌트 등록 관리자 객체입니다.
 */
public abstract class ComponentRegistry {

    /** A provider for a String -based name that is specific to an Object given a Context. */
    public interface NameProvider {

        String provideName(Object context);
    }

    /**
     * Name and value are both fixed when the spec is built.
     */
    public static Component libraryComponent(String name, String providerName) {
        return Component.intoSet(HeartBeatInfo.create(name, providerName), HeartBeatInfo.class);
    }

    /**
     * The value is computed from the Context when the set is built, so Context must be registered.
     */
    public static Component contextComponent(String name, NameProvider contextNameProvider) {
        return Component.intoSetBuilder(HeartBeatInfo.class)
                .add(Dependency.required(Context.class))
                .factory(NamedComponentFactory.create(name, contextNameProvider))
                .build();
    }
}
