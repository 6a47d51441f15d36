package ch.vd.shared.iam.core.filter.auth;

import java.util.List;

/**
 * Classe abstraite pour l'ajout de donnée complémentaire dans la classe {@link IamAuthentication}
 */
public abstract class AbstractIamDetails {


    private List<IamAuthority> additionalRoles;

    /**
     * @return tous les rôles additionnels ({@link ch.vd.shared.iam.core.filter.auth.IamAuthority}).
     */
    public List<IamAuthority> getAdditionalRoles() {
        return additionalRoles;
    }

    /**
     * Définit les roles supplémentaires.
     * @param additionalRoles les rôles additionnels
     */
    public void setAdditionalRoles(List<IamAuthority> additionalRoles) {
        this.additionalRoles = additionalRoles;
    }
}
