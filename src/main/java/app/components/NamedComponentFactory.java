/*
 * Builds a HeartBeatInfo whose second value is computed at creation time. The fixed name is paired
 * with whatever the NameProvider returns for the Context taken from the component container.
 * ComponentRegistry.contextComponent declares Context as a required dependency, which is what lets
 * create fetch it.
 */
package app.components;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * 컨텍스트에서 얻은 이름으로 버전 정보를 만드는 팩토리입니다.
 */
final class NamedComponentFactory implements ComponentFactory {
    private final String name;
    private final ComponentRegistry.NameProvider contextNameProvider;

    private NamedComponentFactory(
            String name, ComponentRegistry.NameProvider contextNameProvider) {
        this.name = name;
        this.contextNameProvider = contextNameProvider;
    }

    public static ComponentFactory create(
            String name, ComponentRegistry.NameProvider contextNameProvider) {
        return new NamedComponentFactory(name, contextNameProvider);
    }

    @Override
    public Object create(ComponentContainer container) {
        Context applicationContext = container.get(Context.class);
        String providedName = contextNameProvider.provideName(applicationContext);
        return HeartBeatInfo.create(name, providedName);
    }
}
