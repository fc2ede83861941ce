/*
 * Turns a registrar's component list into a new list in the same order. Each component with a
 * non-null name is copied, and the copy takes an ad.e_2 built from that name, the original
 * component and the constant 1. Each unnamed component is added as the same object.
 */
package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import registry.ComponentDefinition;
import registry.RegistrarProcessor;

/**
 * Rebuilds each named component with a factory wrapper; unnamed components are passed through.
 */
public final class ComponentProcessor implements RegistrarProcessor {

    @Override
    public final List<ComponentDefinition<?>> process(ComponentRegistrar registrar) {
        List<ComponentDefinition<?>> components = registrar.getComponents();
        List<ComponentDefinition<?>> result = new ArrayList<>();

        for (ComponentDefinition<?> component : components) {
            String name = component.name;
            if (name != null) {
                ad.e_2 processor = new ad.e_2(name, component, 1);
                // Every argument except the sixth is copied from the original, so interfaces,
                // dependencies, instantiation, type and published events stay the same.
                component = new ComponentDefinition<>(
                        name,
                        component.providedInterfaces,
                        component.dependencies,
                        component.instantiation,
                        component.type,
                        processor,
                        component.publishedEvents);
            }
            // Both branches add exactly one entry, so the result always matches the input list in
            // size and order.
            result.add(component);
        }

        return result;
    }
}
