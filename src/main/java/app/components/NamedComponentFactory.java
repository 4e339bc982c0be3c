package app.components;

import android.content.Context;

import dependencies.ComponentLookup;
import dependencies.InstanceFactory;

/**
 * 컨텍스트에서 얻은 이름으로 버전 정보를 만드는 팩토리입니다.
 */
final class NamedComponentFactory implements InstanceFactory {
    private final String name;
    private final ComponentRegistry.NameProvider contextNameProvider;

    private NamedComponentFactory(
            String name, ComponentRegistry.NameProvider contextNameProvider) {
        this.name = name;
        this.contextNameProvider = contextNameProvider;
    }

    public static InstanceFactory create(
            String name, ComponentRegistry.NameProvider contextNameProvider) {
        return new NamedComponentFactory(name, contextNameProvider);
    }

    @Override
    public Object create(ComponentLookup container) {
        // Context is declared a required dependency in contextComponent, so it is expected to be
        // present here.
        Context applicationContext = (Context) container.get(Context.class);
        String providedName = contextNameProvider.provideName(applicationContext);
        // The name is computed when the component is created, not when it is registered.
        return HeartBeatInfo.create(name, providedName);
    }
}
